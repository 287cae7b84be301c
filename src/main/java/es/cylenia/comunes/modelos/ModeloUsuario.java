package es.cylenia.comunes.modelos;

import es.cylenia.comunes.BBDD.BeanDatos;
import es.cylenia.comunes.BBDD.Oracle;
import es.cylenia.comunes.tipos.TipoPerUsuSis;
import es.cylenia.comunes.tipos.TipoUsuario;

import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps no state: each method creates its own Oracle object for its queries.
 */
public final class ModeloUsuario {
	/**
     * Método que obtiene todos los usuarios y los guarda en un vector.
     * 
     * @return Vector con todos los usuarios.
     */
    public Vector obtTodosUsuarios() throws Exception
    {
        
        Oracle ora = new Oracle();
        Vector vecUsu = new Vector();
        BeanDatos usuarios = null;
        
        try
        {
            usuarios = ora.getAllUsuarios();
            // A null result gives a null Vector rather than an empty one, so callers must check
            // for null.
            if (usuarios == null)
                vecUsu = null;
            else
            {
                int tope = usuarios.getNumeroFilas();
                
                for (int i=0;i<tope;i++)
                {
                    TipoUsuario unUsu = new TipoUsuario ();
                    unUsu.set_Usuario (usuarios.getValor (unUsu.get_ncNomUsu(),i));
                    unUsu.set_Contrasenya (usuarios.getValor(unUsu.get_ncPwdUsu(),i));
                    unUsu.set_DN (usuarios.getValor(unUsu.get_ncDNUsu(),i));
                    unUsu.set_PermAdministrador (usuarios.getValor(unUsu.get_ncPerAdm(),i));
                    vecUsu.add (unUsu);
                }//for (int i=0;i<tope;i++)
            }// else (usuarios!=null)
       }   
        catch (Exception e)
        {
            throw e;
        }
        
        return vecUsu;
    }//obtTodosUsuarios
    
	    /**
     *  Método que obtiene el permiso de administrador del usuario
     * y lo guarda en el objeto unUsu.
     * @param unUsu Usuario a consultar.
     * 
    * @see TipoUsuario
     */
    public void usuEsAdmin(TipoUsuario unUsu) throws Exception
    {
        Oracle ora = new Oracle();
               
        BeanDatos usuario = null;
        try
        {
          
            usuario = ora.getUsuario (unUsu.get_Usuario());
            // -1 is set before the lookup. It remains when the query returns null or no rows;
            // otherwise only the first row's value is used.
            unUsu.set_PermAdministrador(-1);
            if (usuario!=null)
            {
                if (usuario.getNumeroFilas()>0)
                    unUsu.set_PermAdministrador (usuario.getValor(unUsu.get_ncPerAdm(),0));
            }//if (usuario!=null)
        }//try
        catch (RuntimeException e)
        {
            throw e;
        }//catch (RuntimeException e)
    }//usuEsAdmin
    
    /**
     * Método que obtiene todos los permisos de un usuario.
     * @param usuario El usuario al que le vamos a sacar los permisos.
     * @return Vector con los permisos del usuario.
     */
    public Vector obtPermUsuario (String usuario) throws Exception
    {
        Oracle ora = new Oracle();
        Vector vecPer = new Vector();
        BeanDatos permisos = null;
        try
        {
            permisos = ora.getPermUsuario (usuario);
            // As in obtTodosUsuarios, a null result gives a null Vector.
            if (permisos == null)
                vecPer = null;
            else
            {
                int tope = permisos.getNumeroFilas();
                for (int i=0;i<tope;i++)
                {
                    TipoPerUsuSis unPerm = new TipoPerUsuSis ();
                    unPerm.set_Usuario (permisos.getValor (unPerm.get_ncNomUsu(),i));
                    unPerm.set_ClaveSI (permisos.getValor (unPerm.get_ncClaSI(),i));
                    unPerm.set_Permisos (permisos.getValor (unPerm.get_ncPermisos(),i));
                    vecPer.add (unPerm);
                }
            }
            
        }
        catch (RuntimeException e)
        {
            throw e;
        }
                
        return vecPer;
    
    }//obtPermUsuario

    
    /**
     * Método que comprueba los permisos de un usuario en un sistema concreto.
     * @param sistema Nombre del sistema que queremos mirar
     * @param usuario Nombre del usuario a cuyos permisos queremos acceder.
     * @param servicio El servicio a comprobar.
     * @return Boolean que indica si tiene o no permisos.
     */
    public boolean obtPermUsuarioSistema (String sistema, String usuario, int servicio) throws SQLException
    {
        Oracle ora = new Oracle();
        BeanDatos beanDatos = null;
        String permisos = null;
        beanDatos = ora.getPermUsuarioSistema(sistema,usuario);
        
        // The result is used without a null check. Only the first row's PERMISOS column is read,
        // and no row means no permission.
        if (beanDatos.getNumeroFilas()>0)
        {
            permisos = beanDatos.getValor("PERMISOS",0);
            TipoPerUsuSis unPerm = new TipoPerUsuSis ();
            unPerm.set_Permisos(permisos);
            return unPerm.get_PermisosServicio (servicio);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Método que da de alta un nuevo usuario.
     * @param unUsu El usuario que queremos añadir.
     * @see TipoUsuario
     * @exception Exception   
     */
    public void altaUsuario (TipoUsuario unUsu) throws Exception
    {
        Oracle ora = new Oracle();
        
        try
        {
            Vector vecPer = unUsu.get_Permisos();
            // One row per permission: column 0 holds the SI key and column 1 the permission
            // string. An empty permission Vector gives a zero-row array.
            String [][] arrPer = new String [vecPer.size()][2];
            for (int i=0;i<vecPer.size();i++)
            {
                TipoPerUsuSis unPer = (TipoPerUsuSis)vecPer.get(i);
                arrPer[i][0] = unPer.get_ClaveSI();
                arrPer[i][1] = unPer.get_PermisosStr();
            }
            ora.anadirUsuario(unUsu.get_Usuario(),unUsu.get_Contrasenya(),unUsu.get_PermAdministrador(),arrPer);  
            
        }
        catch (Exception e) 
        {
            throw e;
        }
    }//altaUsuario
    
    /**
	 * Método que modifica usuario.
	 * @param unUsu El usuario que queremos modificar.
	 * @param usuAnt Nombre anterior del usuario.
	 * @see TipoUsuario
	 * @exception Exception   
	 */
	public void modificarUsuario(TipoUsuario unUsu, String usuAnt) throws Exception{
		Oracle ora = new Oracle();
    	try{
			 Vector vecPer = unUsu.get_Permisos();
            String [][] arrPer = new String [vecPer.size()][2];
            for (int i=0;i<vecPer.size();i++)
            {
                TipoPerUsuSis unPer = (TipoPerUsuSis)vecPer.get(i);
                arrPer[i][0] = unPer.get_ClaveSI();
                arrPer[i][1] = unPer.get_PermisosStr();
            }
			// usuAnt identifies the stored record, so the user name itself can be changed here.
			ora.modificarUsuario(usuAnt, unUsu.get_Usuario(),unUsu.get_Contrasenya(),unUsu.get_PermAdministrador(),arrPer);
    	}
    	catch (Exception e) {
			throw e;
    	} 
	}
    
    
    /**
	 * Método que borra un usuario ya creado
	 * @param unUsu El usuario que queremos borrar
	 * @see TipoUsuario
	 * @exception Exception
	*/
	public void eliminarUsuario(TipoUsuario unUsu) throws Exception
	{
		Oracle ora = new Oracle();
    	try 
    	{
			String nomUsu = unUsu.get_Usuario();
			ora.eliminarUsuario(nomUsu);
		}
    	catch (Exception e) 
    	{	
			throw e; 
		}
	}//eliminarUsuario
    
	
	/**
	 * Parses permisos as entries separated by "~". Within an entry, fields separated by "_" hold
	 * the SI key followed by the flags Almacenar, Consultar, Justificar, Fechar, Firmar, Validar
	 * and Visualizar. For example, "S1_1_0_1_0_0_0_1" gives key S1 with Almacenar, Justificar and
	 * Visualizar true.
	 */
	public void addPermisosUsuario (TipoUsuario unUsu, String permisos) throws Exception
	{
			Vector vecPer = new Vector();
	        if (permisos!=null && permisos.length()!=0)
	        {
	            StringTokenizer tokPerUsu = new StringTokenizer (permisos,"~");
	            while (tokPerUsu.hasMoreElements())
	            {
	                String strPerSis = tokPerUsu.nextToken();
	                TipoPerUsuSis unPer = new TipoPerUsuSis ();
	                unPer.set_Usuario (unUsu.get_Usuario());
	                // StringTokenizer drops empty tokens, so "S1__1" yields only two fields. The 1
	                // then lands on Almacenar.
	                StringTokenizer tokPerSis = new StringTokenizer (strPerSis,"_");
	                int con=0;
	                while (tokPerSis.hasMoreElements())
	                {
	                	String unDato = tokPerSis.nextToken();
	                    switch (con)
	                    {
	                        case 0: unPer.set_ClaveSI (unDato);break;
	                        // Only "1", compared case-insensitively, means true. Any other text
	                        // means false, and fields after the eighth are ignored.
	                        case 1: unPer.set_Almacenar (unDato.equalsIgnoreCase("1")); break;
	                        case 2: unPer.set_Consultar (unDato.equalsIgnoreCase("1")); break;
	                        case 3: unPer.set_Justificar (unDato.equalsIgnoreCase("1")); break;
	                        case 4: unPer.set_Fechar (unDato.equalsIgnoreCase("1")); break;
	                        case 5: unPer.set_Firmar (unDato.equalsIgnoreCase("1")); break;
	                        case 6: unPer.set_Validar (unDato.equalsIgnoreCase("1")); break;
	                        case 7: unPer.set_Visualizar (unDato.equalsIgnoreCase("1")); break;
	                    }//switch
	                    con++;
	                }//while (tokPerSis.hasMoreElements())
	                
	                vecPer.add (unPer);
	            }//while (tokPerUsu.hasMoreElements()
	            // When permisos is null or empty, set_Permisos is never called and the user's
	            // permissions are left untouched.
	            unUsu.set_Permisos (vecPer);
	        }//if (permisos!=null && permisos.length()!=0)

	}//addPermisosUsuario
}//class ModeloUsuario
