-- Datos iniciales: la aplicación FRACC, dos usuarios (admin: todas las operaciones, incluidas las de /admin/*;
-- consulta: sólo las no restringidas), las operaciones y el menú, una noticia y los mensajes.
INSERT INTO P_OWLSS_LOCKS VALUES ('TRIGGER_ACCESS'), ('JOB_ACCESS'), ('CALENDAR_ACCESS'), ('STATE_ACCESS'), ('MISFIRE_ACCESS');

INSERT INTO TBPARAMETROS VALUES ('APLICACION', 'FRACC');
INSERT INTO TBPARAMETROS VALUES ('APLIC_DESACTIVADA', 'N');
INSERT INTO TBPARAMETROS VALUES ('USUS_AUT_SI_AP_DESAC', 'admin');
INSERT INTO TBPARAMETROS VALUES ('DIR_EXPORT', 'target');
INSERT INTO TBPARAMETROS VALUES ('URI_EXPORT', 'ServletAccion?ACCION=EXPORT&ESTADO=2&FICHERO=');
INSERT INTO TBPARAMETROS VALUES ('REGS_MAX', '1000');
INSERT INTO TBPARAMETROS VALUES ('REGS_PAGINA', '20');

INSERT INTO USRGRUPOADM (IDGRP, NOMGRP, COMEN, GRPACCQADM, GRPDOMQADM)
  VALUES (1, 'ADMINISTRADORES', 'Administradores de la aplicación', 1, 1);
INSERT INTO USRUSUARIOS (IDUSU, LOGIN, NOMUSU, COMEN, MAIL, LOCALE, GRPADMQMEADM, GRPADMQADM)
  VALUES (1, 'admin', 'Ana Administradora', 'Administra la aplicación', 'admin@localhost', 'es_ES', 1, 1);
INSERT INTO USRUSUARIOS (IDUSU, LOGIN, NOMUSU, COMEN, MAIL, LOCALE)
  VALUES (2, 'consulta', 'Carlos Consultor', 'Sólo consulta', 'consulta@localhost', 'es_ES');
INSERT INTO USRGRUPOSACC (IDGRP, NOMGRPACC, COMEN) VALUES (1, 'ADMINISTRACION', 'Operaciones de administración');
INSERT INTO USRGRUPOSACC (IDGRP, NOMGRPACC, COMEN) VALUES (2, 'CONSULTA', 'Operaciones de consulta');
INSERT INTO USRGRUPOSACCUSU VALUES (1, 1);
INSERT INTO USRGRUPOSACCUSU VALUES (2, 1);
INSERT INTO USRGRUPOSACCUSU VALUES (2, 2);

-- Operaciones: IDMASC 0 = libre para cualquier usuario autenticado; otro valor = sólo grupos con permiso
INSERT INTO USRACCIONES VALUES ('FRACC', 'INICIO', 'Inicio', 1, 0, '/inicio', NULL, NULL, '1');
INSERT INTO USRACCIONES VALUES ('FRACC', 'ACERCADE', 'Acerca de', 1, 0, '/info/about', '/info/*', NULL, '2');
INSERT INTO USRACCIONES VALUES ('FRACC', 'AYUDA', 'Ayuda', 1, 0, '/AyudaApp/inicio', '/AyudaApp/*', NULL, '3');
INSERT INTO USRACCIONES VALUES ('FRACC', 'ADMIN', 'Administración', 2, 1, '/admin/sistema/infoSistema', '/admin/*', NULL, '4');
INSERT INTO USRACCIONES VALUES ('FRACC', 'GES_TAB', 'Gestión de tablas', 2, 1, '/ServletAccion?ACCION=GES_TAB', NULL, 'ADMIN', '5');
INSERT INTO USRACCIONES VALUES ('FRACC', 'NAVEGAC', 'Navegación', 1, 0, '/ServletAccion?ACCION=NAVEGAC', NULL, NULL, '6');
INSERT INTO USRPERMISOSGRUPOS VALUES (1, 'FRACC', 'ADMIN');
INSERT INTO USRPERMISOSGRUPOS VALUES (1, 'FRACC', 'GES_TAB');
INSERT INTO USRPERMISOSGRUPOS VALUES (2, 'FRACC', 'INICIO');
INSERT INTO USRPERMISOSGRUPOS VALUES (2, 'FRACC', 'ACERCADE');
INSERT INTO USRPERMISOSGRUPOS VALUES (2, 'FRACC', 'AYUDA');
INSERT INTO USRPERMISOSGRUPOS VALUES (2, 'FRACC', 'NAVEGAC');

INSERT INTO TBOPCIONESMENU VALUES ('FRACC', 'INICIO', 1, NULL);
INSERT INTO TBOPCIONESMENU VALUES ('FRACC', 'ACERCADE', 2, NULL);
INSERT INTO TBOPCIONESMENU VALUES ('FRACC', 'AYUDA', 3, NULL);
INSERT INTO TBOPCIONESMENU VALUES ('FRACC', 'ADMIN', 4, NULL);
INSERT INTO TBOPCIONESMENU VALUES ('FRACC', 'GES_TAB', 5, 'ADMIN');

INSERT INTO TBNOTICIAS VALUES ('Bienvenida: la aplicación está en marcha sobre la base de datos H2 local.', 1, DATE '2099-12-31');

INSERT INTO TBAVISOS VALUES (1, 'Copia de seguridad', 'Esta noche se hace la copia de seguridad de la base de datos.',
  DATE '2099-12-31', DATE '2026-01-01', 'Sin comunicación adicional');
INSERT INTO TBAVISOSUSU VALUES (1, 1, 'No efectuado', NULL, NULL);

INSERT INTO TBMENSAJES VALUES ('APP.AVISO.001', 'es_ES', 'MSG', 'Hay una noticia nueva en la página de inicio', NULL);
INSERT INTO TBMENSAJES VALUES ('APP.AVISO.001', 'en_GB', 'MSG', 'There is a new item on the home page', NULL);

INSERT INTO TBTABLAS (CODTB, DENAB, INDTPGESTB) VALUES ('TBNOTICIAS', 'Noticias', 'S');
INSERT INTO TBTABLAS (CODTB, DENAB, INDTPGESTB) VALUES ('TBPARAMETROS', 'Parámetros', 'S');

-- grupo de dominios que administra ADMINISTRADORES; opción FAVOR del menú (los favoritos cuelgan de ella)
INSERT INTO USRGRUPOSDOM (IDGRP, NOMGRPDOM, COMEN) VALUES (1, 'DOMINIOS', 'Dominios de datos de la aplicación');
INSERT INTO USRACCIONES VALUES ('FRACC', 'FAVOR', 'Favoritos', 1, 0, NULL, NULL, NULL, '7');
INSERT INTO USRPERMISOSGRUPOS VALUES (2, 'FRACC', 'FAVOR');
INSERT INTO TBOPCIONESMENU VALUES ('FRACC', 'FAVOR', 6, NULL);
-- El token de la aplicación para el almacén de documentos (cuenta aplicacion.FRACC del servicio de tokens
-- de sustitución, GestorSeguridadApp) y el almacén de documentos de este servidor (ParametrosSGIFENegocio)
INSERT INTO TBPARAMETROS VALUES ('WS_TOKS_USU_SGIFE', 'fraccws');
INSERT INTO TBPARAMETROS VALUES ('WS_TOKS_PWDU_SGIFE', 'fraccws');
INSERT INTO TBPARAMETROS VALUES ('WS_TOKS_SIS_SGIFE', 'FRACC');
INSERT INTO TBPARAMETROS VALUES ('WS_TOKS_PWDS_SGIFE', 'clavesistema');
INSERT INTO TBPARAMETROS VALUES ('SISTEMA_SGIFE', 'FRACC');
INSERT INTO TBPARAMETROS VALUES ('APLICACION_SGIFE', 'FRACC');
INSERT INTO TBPARAMETROS VALUES ('URL_SERVICIO_SGIFE', 'http://localhost:8080/sgife/');
INSERT INTO TBPARAMETROS VALUES ('URL_FICH_P12', 'firma/servicios.ini');
INSERT INTO TBPARAMETROS VALUES ('URL_FICH_CA', 'firma/CA.ini');
INSERT INTO TBPARAMETROS VALUES ('FORMA_ALMACEN_SGIFE', 'XADES-A');
INSERT INTO TBPARAMETROS VALUES ('FORMA_DESCARGA_SGIFE', 'XADES-A');
INSERT INTO TBPARAMETROS VALUES ('TIPO_ALMACEN_SGIFE', 'TODOS');

-- Atributos de TBNOTICIAS y TBPARAMETROS, la superestructura NOTICIAS sobre ellas, un catálogo
-- de la aplicación, una noticia ya caducada (no sale en /inicio) y los textos de los mensajes del mantenimiento
INSERT INTO TBPARAMETROS VALUES ('MAX_LONGITUD_EXPORT', '1048576');
INSERT INTO TBATRIBUTOS VALUES ('ORDEN', 'Orden de la noticia', 'Orden', 'Ord.', 'N', 6, '0', 0, 'S', NULL);
INSERT INTO TBATRIBUTOS VALUES ('NOTICIA', 'Texto de la noticia', 'Noticia', 'Not.', 'A', 2000, '0', 0, 'S', NULL);
INSERT INTO TBATRIBUTOS VALUES ('FECCADUCIDAD', 'Fecha de caducidad', 'Caducidad', 'Cad.', 'D', 10, '0', 0, 'S', NULL);
INSERT INTO TBATRIBUTOS VALUES ('CLAVE', 'Clave del parámetro', 'Clave', 'Clave', 'A', 40, '0', 0, 'S', NULL);
INSERT INTO TBATRIBUTOS VALUES ('VALOR', 'Valor del parámetro', 'Valor', 'Valor', 'A', 400, '0', 0, 'S', NULL);
-- CODTB, orden, INDCON, INDFIL, INDORD, INDACT, INDTPATRTB (P = clave), INDOBLATRTB, INDCONDFT, INDORDDFT, INDPROPFILDFT
INSERT INTO TBATRIBUTOSTABLA (CODPROP, CODTB, NUMORDEDPROP, INDCON, INDFIL, INDORD, INDACTATRTB, INDTPATRTB, INDOBLATRTB, INDCONDFT, INDORDDFT, INDPROPFILDFT)
  VALUES ('ORDEN', 'TBNOTICIAS', 1, '1', '1', '1', '1', 'P', '1', '1', '1', '1');
INSERT INTO TBATRIBUTOSTABLA (CODPROP, CODTB, NUMORDEDPROP, INDCON, INDFIL, INDORD, INDACTATRTB, INDTPATRTB, INDOBLATRTB, INDCONDFT, INDORDDFT, INDPROPFILDFT)
  VALUES ('NOTICIA', 'TBNOTICIAS', 2, '1', '1', '1', '1', 'D', '1', '1', '0', '1');
INSERT INTO TBATRIBUTOSTABLA (CODPROP, CODTB, NUMORDEDPROP, INDCON, INDFIL, INDORD, INDACTATRTB, INDTPATRTB, INDOBLATRTB, INDCONDFT, INDORDDFT, INDPROPFILDFT)
  VALUES ('FECCADUCIDAD', 'TBNOTICIAS', 3, '1', '1', '1', '1', 'D', '0', '1', '0', '0');
INSERT INTO TBATRIBUTOSTABLA (CODPROP, CODTB, NUMORDEDPROP, INDCON, INDFIL, INDORD, INDACTATRTB, INDTPATRTB, INDOBLATRTB, INDCONDFT, INDORDDFT, INDPROPFILDFT)
  VALUES ('CLAVE', 'TBPARAMETROS', 1, '1', '1', '1', '1', 'P', '1', '1', '1', '1');
INSERT INTO TBATRIBUTOSTABLA (CODPROP, CODTB, NUMORDEDPROP, INDCON, INDFIL, INDORD, INDACTATRTB, INDTPATRTB, INDOBLATRTB, INDCONDFT, INDORDDFT, INDPROPFILDFT)
  VALUES ('VALOR', 'TBPARAMETROS', 2, '1', '1', '1', '1', 'D', '1', '1', '0', '1');
INSERT INTO TBSE VALUES ('NOTICIAS', 'Noticias y parámetros de la aplicación');
INSERT INTO TBSEATR VALUES ('NOTICIAS', 'TBNOTICIAS', 'ORDEN', '1', '1', '1');
INSERT INTO TBSEATR VALUES ('NOTICIAS', 'TBNOTICIAS', 'NOTICIA', '1', '1', '1');
INSERT INTO TBSEATR VALUES ('NOTICIAS', 'TBNOTICIAS', 'FECCADUCIDAD', '1', '1', '1');
INSERT INTO TBSEATR VALUES ('NOTICIAS', 'TBPARAMETROS', 'CLAVE', '1', '0', '1');
INSERT INTO TBSEATR VALUES ('NOTICIAS', 'TBPARAMETROS', 'VALOR', '1', '0', '1');
INSERT INTO TBCATAPLI VALUES (1, NULL, 'TBNOTICIAS', 'TBNOTICIAS.ORDEN>=1', 'Noticias desde la primera');
INSERT INTO TBNOTICIAS VALUES ('Noticia caducada: la aplicación pasó a la base de datos H2.', 2, DATE '2020-01-01');
INSERT INTO TBMENSAJES VALUES ('FRACC.GTB.MEW.001', 'es_ES', 'MEW', 'El registro ha sido dado de alta correctamente', NULL);
INSERT INTO TBMENSAJES VALUES ('FRACC.GTB.MEW.002', 'es_ES', 'MEW', 'El registro ha sido modificado correctamente', NULL);
INSERT INTO TBMENSAJES VALUES ('FRACC.GTB.MEW.003', 'es_ES', 'MEW', 'El registro ha sido eliminado correctamente', NULL);

-- parámetros de informes (URL del servidor de informes de este servidor: /informes), ayuda y
-- gestión de documentos; un proyecto de ayuda con un recurso, una plantilla de informe y un documento; mensajes web
INSERT INTO TBPARAMETROS VALUES ('URL_INFORMES', 'http://localhost:8080/informes?server=rep&userid=');
INSERT INTO TBPARAMETROS VALUES ('CLAVE_INFORMES', 'informes/clave@fracc');
INSERT INTO TBPARAMETROS VALUES ('DIR_TEMPORAL_INFORMES', 'target');
INSERT INTO TBPARAMETROS VALUES ('DIR_AYUDA', 'target');
INSERT INTO TBPARAMETROS VALUES ('URL_AYUDA', '/ayuda');
INSERT INTO TBPARAMETROS VALUES ('MAX_LONGITUD_AYUDA', '10485760');
INSERT INTO TBPARAMETROS VALUES ('DIR_TEMPORAL_GDOC', 'target');
INSERT INTO TBPARAMETROS VALUES ('MAX_LONGITUD_GDOC', '10485760');
INSERT INTO TBAYUDATPREC VALUES ('1', 'Ayuda en base de datos', 'text/html', 'S', 'N');
INSERT INTO TBAYUDATPREC VALUES ('2', 'Página de la aplicación', 'text/html', 'N', 'N');
INSERT INTO TBAYUDATPREC VALUES ('3', 'Pie con referencias', 'text/html', 'N', 'S');
INSERT INTO TBAYUDAPRY VALUES ('FRACC', 'Ayuda de FRACC', NULL, NULL);
INSERT INTO TBAYUDAREC VALUES ('FRACC', 'INICIO', '2', '/ayuda/inicio.html', 'Inicio', NULL, '01');
INSERT INTO TBPLANTILLAS (NOMPTLL, IDUSUPROP, IDGRUPPTLL, INDBAJA) VALUES ('Parámetros', -1, NULL, '0');
INSERT INTO TBVERSPLANTILLAS (IDPTLL, DESVERS, DATFILVERS, NOMFICHPTLL, RUTAPTLL, INDBAJA)
  VALUES (1, 'Versión inicial', NULL, 'parametros.jrxml', 'src/main/resources/informes/', '0');
INSERT INTO TBDOCUMENTOS (TIT, FECMOD, FORM, DOC) VALUES ('Manual de ejemplo', SYSDATE, 'TXT', X'446f63756d656e746f20646520656a656d706c6f206465206c61206765737469c3b36e20646f63756d656e74616c2064652046524143432e0a');
INSERT INTO TBMENSAJES VALUES ('FRACC.AYD.GES.MEW.004', 'es_ES', 'MEW', 'Se ha dado de alta el recurso {1} del proyecto {0}', 'Se ha dado de alta el recurso');
INSERT INTO TBMENSAJES VALUES ('FRACC.AYD.GES.MEW.005', 'es_ES', 'MEW', 'Se ha modificado el recurso {1} del proyecto {0}', 'Se ha modificado el recurso');
INSERT INTO TBMENSAJES VALUES ('FRACC.AYD.GES.MEW.006', 'es_ES', 'MEW', 'Se ha dado de baja el recurso {1} del proyecto {0}', 'Se ha dado de baja el recurso');
INSERT INTO TBMENSAJES VALUES ('FRACC.AYD.MTO.MEW.003', 'es_ES', 'MEW', 'Se ha asociado el documento al recurso', NULL);
INSERT INTO TBMENSAJES VALUES ('FRACC.AYD.MTO.MEW.004', 'es_ES', 'MEW', 'El documento del recurso está asociado también al recurso {0}', 'El documento del recurso está asociado también a otro recurso');
INSERT INTO TBMENSAJES VALUES ('FRACC.AYD.MTO.MEW.005', 'es_ES', 'MEW', 'El documento no es válido para el recurso', NULL);
INSERT INTO TBMENSAJES VALUES ('FRACC.AYD.MTO.MEW.006', 'es_ES', 'MEW', 'Se han creado las páginas de ayuda del proyecto', NULL);
INSERT INTO TBMENSAJES VALUES ('FRACC.AYD.MTO.MEW.007', 'es_ES', 'MEW', 'No se han podido crear las páginas de ayuda del proyecto', NULL);
INSERT INTO TBMENSAJES VALUES ('FRACC.DOC.MEW.001', 'es_ES', 'MEW', 'Se ha eliminado el documento', NULL);
INSERT INTO TBMENSAJES VALUES ('FRACC.DOC.MEW.002', 'es_ES', 'MEW', 'Se ha guardado el documento', NULL);
INSERT INTO TBMENSAJES VALUES ('FRACC.DOC.MEW.003', 'es_ES', 'MEW', 'Se ha sincronizado el índice de documentos', NULL);
INSERT INTO TBMENSAJES VALUES ('FRACC.GIN.MEW.001', 'es_ES', 'MEW', 'Se ha guardado el informe por defecto', NULL);
INSERT INTO TBMENSAJES VALUES ('FRACC.PLA.MEW.001', 'es_ES', 'MEW', 'Tarea planificada en el planificador {0}', 'Tarea planificada');
INSERT INTO TBMENSAJES VALUES ('FRACC.PLA.MEW.002', 'es_ES', 'MEW', 'Disparador planificado en el planificador {0}', 'Disparador planificado');
INSERT INTO TBMENSAJES VALUES ('FRACC.PLA.MEW.003', 'es_ES', 'MEW', 'Próxima ejecución: {0}', 'Planificado');
INSERT INTO TBESTEXTRACCION (NOMEXT, TPEXT, FECSOL, FECFIN, EST, ERR, FICH, USU)
  VALUES ('Parámetros de la aplicación', 'CSV', SYSDATE, SYSDATE, 'FINALIZADO_CON_EXCEPCION',
  'No se pudo escribir el fichero de la extracción', 'target/parametros.csv', 1);
INSERT INTO TBESTEXTRACCION (NOMEXT, TPEXT, FECSOL, FECFIN, EST, FICH, MIME, USU, TAM)
  VALUES ('Noticias', 'CSV', SYSDATE, SYSDATE, 'FINALIZADO', 'target/classes/bd/noticias.csv', 'text/plain', 1, 191);

-- Las páginas de administración (/admin/*), en el menú bajo Administración; /ServletAccion y sus
-- acciones, operaciones bajo Administración (IDMASC 1): sólo las ejecuta ADMINISTRADORES (NAVEGAC sigue libre)
INSERT INTO USRACCIONES VALUES ('FRACC', 'ADM_TRAZA', 'Nivel de trazas', 2, 1, '/admin/traza/ver', NULL, 'ADMIN', '8'),
  ('FRACC', 'ADM_PLANIF', 'Planificadores', 2, 1, '/admin/planificadores/listar', NULL, 'ADMIN', '9'),
  ('FRACC', 'ADM_AUDIT', 'Auditoría', 2, 1, '/admin/auditoria/formulario', NULL, 'ADMIN', '10'),
  ('FRACC', 'ADM_OPERAC', 'Operaciones y permisos', 2, 1, '/admin/seguridad/listOperaciones', NULL, 'ADMIN', '11'),
  ('FRACC', 'ADM_MENU', 'Mantenimiento del menú', 2, 1, '/admin/menu/gmenu', NULL, 'ADMIN', '12'),
  ('FRACC', 'ADM_NOTIC', 'Noticias', 2, 1, '/admin/noticias/listar', NULL, 'ADMIN', '13'),
  ('FRACC', 'ADM_CLASE', 'Información de clases', 2, 1, '/admin/sistema/infoClase', NULL, 'ADMIN', '14'),
  ('FRACC', 'ADM_ICONOS', 'Iconos', 2, 1, '/admin/iconos/listar', NULL, 'ADMIN', '15'),
  ('FRACC', 'ADM_AXIS', 'Axis: servicios desplegados', 2, 1, '/admin/axis/index', NULL, 'ADMIN', '16'),
  ('FRACC', 'ADM_AXISCF', 'Axis: componentes', 2, 1, '/admin/axis/config', NULL, 'ADMIN', '17'),
  ('FRACC', 'ADM_CDM', 'Cuadro de mando', 2, 1, '/admin/cdm/consultaDatos', NULL, 'ADMIN', '18'),
  ('FRACC', 'SERVLETACCION', 'Pantallas de datos y servicios', 2, 1, '/ServletAccion', '/ServletAccion*', 'ADMIN', '19'),
  ('FRACC', 'LISARCH', 'Lista de archivos', 2, 1, '/ServletAccion?ACCION=LISARCH', NULL, 'ADMIN', '20'),
  ('FRACC', 'HLP_AYUDAGESTION', 'Ayuda: páginas', 2, 1, '/ServletAccion?ACCION=HLP_AYUDAGESTION', NULL, 'ADMIN', '21'),
  ('FRACC', 'HLP_MENU', 'Ayuda: menú', 2, 1, '/ServletAccion?ACCION=HLP_MENU', NULL, 'ADMIN', '22'),
  ('FRACC', 'HLP_PROYECTO', 'Ayuda: proyectos', 2, 1, '/ServletAccion?ACCION=HLP_PROYECTO', NULL, 'ADMIN', '23'),
  ('FRACC', 'HLP_RECURSO', 'Ayuda: recursos', 2, 1, '/ServletAccion?ACCION=HLP_RECURSO', NULL, 'ADMIN', '24'),
  ('FRACC', 'GAYUDAPRY', 'Ayuda: proyectos', 2, 1, '/ServletAccion?ACCION=GAYUDAPRY', NULL, 'ADMIN', '25'),
  ('FRACC', 'GAYUDAREC', 'Ayuda: recursos', 2, 1, '/ServletAccion?ACCION=GAYUDAREC', NULL, 'ADMIN', '26'),
  ('FRACC', 'CATALOGO', 'Catálogos', 2, 1, '/ServletAccion?ACCION=CATALOGO', NULL, 'ADMIN', '27'),
  ('FRACC', 'EXPORT', 'Exportador', 2, 1, '/ServletAccion?ACCION=EXPORT', NULL, 'ADMIN', '28'),
  ('FRACC', 'EXTRACCIONES', 'Extracciones', 2, 1, '/ServletAccion?ACCION=EXTRACCIONES', NULL, 'ADMIN', '29'),
  ('FRACC', 'FPSS', 'Filtro de salida', 2, 1, '/ServletAccion?ACCION=FPSS', NULL, 'ADMIN', '30'),
  ('FRACC', 'FIPS', 'Filtro de selección', 2, 1, '/ServletAccion?ACCION=FIPS', NULL, 'ADMIN', '31'),
  ('FRACC', 'GES_DOC', 'Gestión de documentos', 2, 1, '/ServletAccion?ACCION=GES_DOC', NULL, 'ADMIN', '32'),
  ('FRACC', 'MANTENIMIENTO', 'Mantenimiento de tablas', 2, 1, '/ServletAccion?ACCION=MANTENIMIENTO', NULL, 'ADMIN', '33'),
  ('FRACC', 'INFORMES', 'Informes', 2, 1, '/ServletAccion?ACCION=INFORMES', NULL, 'ADMIN', '34'),
  ('FRACC', 'INFORMES_DIN', 'Informes dinámicos', 2, 1, '/ServletAccion?ACCION=INFORMES_DIN', NULL, 'ADMIN', '35'),
  ('FRACC', 'INFORMES-DINAMICOS-FRACC', 'Diseñador de informes', 2, 1, '/ServletAccion?ACCION=INFORMES-DINAMICOS-FRACC', NULL, 'ADMIN', '36'),
  ('FRACC', 'PLANIFICACION', 'Planificación de tareas', 2, 1, '/ServletAccion?ACCION=PLANIFICACION', NULL, 'ADMIN', '37'),
  ('FRACC', 'RSP', 'Salida plana', 2, 1, '/ServletAccion?ACCION=RSP', NULL, 'ADMIN', '38'),
  ('FRACC', 'SELECTOR1N', 'Selector', 2, 1, '/ServletAccion?ACCION=SELECTOR1N', NULL, 'ADMIN', '39'),
  ('FRACC', 'SPCE', 'Consultas estadísticas', 2, 1, '/ServletAccion?ACCION=SPCE', NULL, 'ADMIN', '40'),
  ('FRACC', 'VER_DOC', 'Visor de documentos', 2, 1, '/ServletAccion?ACCION=VER_DOC', NULL, 'ADMIN', '41'),
  ('FRACC', 'VER_DOC_ED_ANT', 'Editor de documentos', 2, 1, '/ServletAccion?ACCION=VER_DOC_ED_ANT', NULL, 'ADMIN', '42'),
  ('FRACC', 'VAL_APLI_PRE', 'Validación presupuestaria', 2, 1, '/ServletAccion?ACCION=VAL_APLI_PRE', NULL, 'ADMIN', '43');
INSERT INTO USRPERMISOSGRUPOS VALUES (1, 'FRACC', 'ADM_TRAZA'), (1, 'FRACC', 'ADM_PLANIF'), (1, 'FRACC', 'ADM_AUDIT'),
  (1, 'FRACC', 'ADM_OPERAC'), (1, 'FRACC', 'ADM_MENU'), (1, 'FRACC', 'ADM_NOTIC'), (1, 'FRACC', 'ADM_CLASE'),
  (1, 'FRACC', 'ADM_ICONOS'), (1, 'FRACC', 'ADM_AXIS'), (1, 'FRACC', 'ADM_AXISCF'), (1, 'FRACC', 'ADM_CDM'),
  (1, 'FRACC', 'SERVLETACCION'), (1, 'FRACC', 'LISARCH'), (1, 'FRACC', 'HLP_AYUDAGESTION'), (1, 'FRACC', 'HLP_MENU'),
  (1, 'FRACC', 'HLP_PROYECTO'), (1, 'FRACC', 'HLP_RECURSO'), (1, 'FRACC', 'GAYUDAPRY'), (1, 'FRACC', 'GAYUDAREC'),
  (1, 'FRACC', 'CATALOGO'), (1, 'FRACC', 'EXPORT'), (1, 'FRACC', 'EXTRACCIONES'), (1, 'FRACC', 'FPSS'), (1, 'FRACC', 'FIPS'),
  (1, 'FRACC', 'GES_DOC'), (1, 'FRACC', 'MANTENIMIENTO'), (1, 'FRACC', 'INFORMES'), (1, 'FRACC', 'INFORMES_DIN'),
  (1, 'FRACC', 'INFORMES-DINAMICOS-FRACC'), (1, 'FRACC', 'PLANIFICACION'), (1, 'FRACC', 'RSP'), (1, 'FRACC', 'SELECTOR1N'),
  (1, 'FRACC', 'SPCE'), (1, 'FRACC', 'VER_DOC'), (1, 'FRACC', 'VER_DOC_ED_ANT'), (1, 'FRACC', 'VAL_APLI_PRE');
INSERT INTO TBOPCIONESMENU VALUES ('FRACC', 'ADM_TRAZA', 7, 'ADMIN'), ('FRACC', 'ADM_PLANIF', 8, 'ADMIN'),
  ('FRACC', 'ADM_AUDIT', 9, 'ADMIN'), ('FRACC', 'ADM_OPERAC', 10, 'ADMIN'), ('FRACC', 'ADM_MENU', 11, 'ADMIN'),
  ('FRACC', 'ADM_NOTIC', 12, 'ADMIN'), ('FRACC', 'ADM_CLASE', 13, 'ADMIN'), ('FRACC', 'ADM_ICONOS', 14, 'ADMIN'),
  ('FRACC', 'ADM_AXIS', 15, 'ADMIN'), ('FRACC', 'ADM_AXISCF', 16, 'ADMIN'), ('FRACC', 'ADM_CDM', 17, 'ADMIN');
