package ip2.comun.filtros.negocio;

import ip2.comun.bdgenerico.accesobd.BDGenerico;
import ip2.comun.catalogo.negocio.CatalogoNegocio;
import ip2.comun.catalogo.negocio.TOCatalogo;
import ip2.comun.consultores.negocio.ConsultorGenerico;
import ip2.comun.consultores.negocio.utilidades.Utilidades;
import ip2.comun.estructuras.negocio.metadatos.Condicion;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.utilidades.formateo.Cadena;

import java.util.ArrayList;

/**
 * Builds the data for a filter screen: which properties can be filtered, shown and sorted, which
 * ones are already selected or required, and the user's catalogs for the first table.
 */
public class FiltrosNegocio
{
	private static final String ESTA_CLASE = FiltrosNegocio.class.getName();

	/**
	 * The required-code parameters and the default and hidden filters are "|"-separated lists. Any
	 * failure is wrapped in an ExcepcionFuncional carrying codSe and codUsu.
	 */
	public TODatosFiltro obtenerDatosFiltro(Long codUsu, String codSe, String consultorStr, String tablas, String filtro,
			String orden, String salida, String ordenOblig, String salidaOblig, String filtroOblig,
			boolean filtroPorDefecto, String fitroDefecto, String filtroNoVisible)
					throws ExcepcionFuncional
	{

		TODatosFiltro datos = new TODatosFiltro();
		try
		{

			// 0. Creamos una consulta con los campos del filtro
			Consulta consulta = new Consulta(tablas, salida, filtro, orden, null, null, null);

			consulta.setCodigoSE(codSe);
			consulta.procesaNombreDeTabla();

			ConsultorGenerico consultor = null;
			// An empty or null codSe, or an empty consultorStr, falls back to BDGenerico.
			// consultorStr is only read when codSe is not empty.
			if (codSe == null || codSe.equals("") || consultorStr.equals(""))
				consultor = new BDGenerico();
			else
				consultor = Utilidades.obtenerConsultor(consultorStr);

			// 1. Obtenemos la estructura de la petición
			MetaDatos md = consultor.obtenerEstructura(consulta);

			// Descripción
			datos.setDescripcion(md.getDescripcion());

			// Obtenemos las Propiedades de la Entidad.
			datos.setPropiedades(md.getPropiedades());

			// Obtenemos las Propiedades que se pueden usar en el Filtro
			datos.setPropiedadesFiltro(md.devolverPropiedadesFiltrables(false));

			// Obtenemos los nombres de las Propiedades que se pueden usar en el
			// Filtro
			datos.setPropiedadesFiltro_Codigos(md.devolverCodigosPropiedadesFiltrables(false));

			// Set when the request or fitroDefecto adds any condition. It then limits which
			// default values are loaded below.
			boolean filtroUsuario = false;
			// Condiciones que ya existen en la petición
			for (Condicion condicion : consulta.getFiltro().getCondiciones())
			{
				// The three Seleccionadas lists run in parallel by index. Every add or remove must
				// touch all three.
				datos.getPropiedadesFiltroSeleccionadas_Codigos().add(condicion.getPropiedad());
				datos.getPropiedadesFiltroSeleccionadas_Operadores().add(condicion.getOperador());
				datos.getPropiedadesFiltroSeleccionadas_Valores().add(condicion.getValoresAsString());
				filtroUsuario = true;
			}

			// Condiciones del filtro por defecto recibido, si su propiedad
			// no estaba ya seleccionada
			for (String strCondicion : Cadena.toList(fitroDefecto, "|"))
			{
				Condicion condicion = new Condicion(strCondicion);
				// Request conditions take priority. A default condition is skipped if its property
				// is already selected, and so is a repeated property within fitroDefecto.
				if (!datos.getPropiedadesFiltroSeleccionadas_Codigos().contains(condicion.getPropiedad()))
				{
					datos.getPropiedadesFiltroSeleccionadas_Codigos().add(condicion.getPropiedad());
					datos.getPropiedadesFiltroSeleccionadas_Operadores().add(condicion.getOperador());
					datos.getPropiedadesFiltroSeleccionadas_Valores().add(condicion.getValoresAsString());
					filtroUsuario = true;
				}
			}

			ArrayList<String> codigosPropiedadesFiltroDefecto = new ArrayList<String>();
			if (filtroPorDefecto == true)
			{
				// Si una propiedad tiene valor por defecto y el usuario ya ha
				// introducido algun otro filtro, evitaremos cargar este filtro.
				for (MetaPropiedad prop : md.devolverPropiedadesFiltrables(true))
				{
					// && binds before ||. With no user filter, every unselected property is added.
					// With a user filter, only those whose default value is null or empty are
					// added.
					if ((!datos.getPropiedadesFiltroSeleccionadas_Codigos().contains(prop.getCodigo()))
							&& (filtroUsuario && Cadena.formatearNulo(prop.getValorPorDefecto()).equals("")
									|| filtroUsuario == false))
					{

						datos.getPropiedadesFiltroSeleccionadas_Codigos().add(prop.getCodigo());
						// Default values always use the ":=" operator.
						datos.getPropiedadesFiltroSeleccionadas_Operadores().add(":=");
						datos.getPropiedadesFiltroSeleccionadas_Valores().add(prop.getValorPorDefecto());

						// Guardamos que propiedades filtro de defecto han sido introducidas
						codigosPropiedadesFiltroDefecto.add(prop.getCodigo());

					}
				}
			}

			// Códigos de las propiedades obligatorias del filtro
			datos.setPropiedadesFiltroObligatorias_Codigos(Cadena.toList(filtroOblig, "|"));
			ip2.comun.estructuras.utilidades.Utilidades.procesaNombreDeTabla(
					datos.getPropiedadesFiltroObligatorias_Codigos(),
					consulta.getTablas().getCampos(), consulta.getCodigoSE());

			// Filtros que no son visibles para el usuario
			for (String strCondicion : Cadena.toList(filtroNoVisible, "|"))
			{
				Condicion condicion = new Condicion(strCondicion);
				// List.remove(Object) drops only the first match from the filterable codes.
				if (datos.getPropiedadesFiltro_Codigos().contains(condicion.getPropiedad()))
				{
					datos.getPropiedadesFiltro_Codigos().remove(condicion.getPropiedad());
				}

				// También lo quitamos de las condiciones ya seleccionadas.
				if (datos.getPropiedadesFiltroSeleccionadas_Codigos().contains(condicion.getPropiedad()))
				{
					// Removing at the same index keeps the three parallel lists aligned. This runs
					// after the defaults are added, so a hidden property never appears selected.
					int indice = datos.getPropiedadesFiltroSeleccionadas_Codigos()
							.indexOf(condicion.getPropiedad());
					datos.getPropiedadesFiltroSeleccionadas_Codigos().remove(indice);
					datos.getPropiedadesFiltroSeleccionadas_Operadores().remove(indice);
					datos.getPropiedadesFiltroSeleccionadas_Valores().remove(indice);
				}
			}

			// Obtenemos las Propiedades que se pueden usar para la SALIDA
			datos.setPropiedadesSalida(md.devolverPropiedadesConsultables(false));

			// Códigos de las propiedades obligatorias de salida
			datos.setPropiedadesSalidaObligatorias_Codigos(Cadena.toList(salidaOblig, "|"));
			ip2.comun.estructuras.utilidades.Utilidades.procesaNombreDeTabla(
					datos.getPropiedadesSalidaObligatorias_Codigos(),
					consulta.getTablas().getCampos(), consulta.getCodigoSE());

			// Si la consulta no tiene campos en la salida
			// se toman los consultables por defecto
			if (consulta.getSalida().getCampos().size() == 0)
				ip2.comun.estructuras.utilidades.Utilidades.addAllSinRepetidos(consulta.getSalida().getCampos(),
						md.devolverCodigosPropiedadesConsultables(true));
			else
				consulta.getSalida().getCampos().retainAll(md.devolverCodigosPropiedadesConsultables(false));

			// Stores the consulta's own field list, not a copy.
			datos.setPropiedadesSalidaSeleccionadas_Codigos(consulta.getSalida().getCampos());
			// Not-selected = all consultables minus the selected ones. Example: {A,B,C} minus {B}
			// gives {A,C}.
			datos.setPropiedadesSalidaNoSeleccionadas_Codigos(md.devolverCodigosPropiedadesConsultables(false));
			datos.getPropiedadesSalidaNoSeleccionadas_Codigos()
					.removeAll(datos.getPropiedadesSalidaSeleccionadas_Codigos());

			// Obtenemos las Propiedades que se pueden usar para el ORDEN
			datos.setPropiedadesOrden(md.devolverPropiedadesOrdenables(false));

			// Códigos de las propiedades obligatorias de orden
			datos.setPropiedadesOrdenObligatorias_Codigos(Cadena.toList(ordenOblig, "|"));
			ip2.comun.estructuras.utilidades.Utilidades.procesaNombreDeTabla(
					datos.getPropiedadesOrdenObligatorias_Codigos(),
					consulta.getTablas().getCampos(), consulta.getCodigoSE());

			// Same rule as the output: fill from the default sortable fields, or keep only the
			// sortable ones.
			if (consulta.getOrden().getCampos().size() == 0)
				ip2.comun.estructuras.utilidades.Utilidades.addAllSinRepetidos(consulta.getOrden().getCampos(),
						md.devolverCodigosPropiedadesOrdenables(true));
			else
				consulta.getOrden().getCampos().retainAll(md.devolverCodigosPropiedadesOrdenables(false));

			datos.setPropiedadesOrdenSeleccionadas_Codigos(consulta.getOrden().getCampos());
			datos.setPropiedadesOrdenNoSeleccionadas_Codigos(md.devolverCodigosPropiedadesOrdenables(false));
			datos.getPropiedadesOrdenNoSeleccionadas_Codigos()
					.removeAll(datos.getPropiedadesOrdenSeleccionadas_Codigos());

			// Sacamos los catálogos disponibles para el usuario
			// sobre la primera tabla de la consulta
			String codTb = consulta.getTablas().getCampos().iterator().next();
			CatalogoNegocio catNeg = new CatalogoNegocio();
			for (TOCatalogo cat : catNeg.obtenerCatalogos(codUsu, codSe, codTb))
			{
				// Catalog codes and names are parallel lists, filled at the same index.
				datos.getCatalogoUsuario_Codigos().add(String.valueOf(cat.getNumero()));
				datos.getCatalogoUsuario_Nombres().add(cat.getDescripcion());
			}

			return datos;

		} catch (Exception e)
		{
			Object[] args = { codSe, codUsu };
			throw new ExcepcionFuncional("FRACC.FIL.FUN.001",
					ESTA_CLASE, "obtenerDatosFiltroPeticion", args, e, "");
		}
	}

}
