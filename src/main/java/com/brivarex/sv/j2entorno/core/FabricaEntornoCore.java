/*
 * Builds the core service factory of J2Entorno on top of the JDBC factory. It registers five
 * services by class, then starts the environment either as a client or as the main server. Both
 * start paths call inicializar first, then query one of the services it registered through
 * obtenerDatos. The client path reads connection rows for its application and reloads a listener
 * per server; the server path reads the factory classes assigned to this host. Each path does its
 * setup only while J2Entorno.e() reports the environment not yet started, and marks it started at
 * the end.
 */
package com.brivarex.sv.j2entorno.core;

import com.brivarex.sv.desarrollo.J2Entorno;
import com.brivarex.sv.desarrollo.contenedores.Peticion;
import com.brivarex.sv.desarrollo.contenedores.Respuesta;
import com.brivarex.sv.desarrollo.especificacion.ConfiguracionPerfil;
import com.brivarex.sv.desarrollo.especificacion.Usuario;
import com.brivarex.sv.desarrollo.interconexion.FabricaServicios;
import com.brivarex.sv.desarrollo.interconexion.Interconector;
import com.brivarex.sv.desarrollo.interconexion.impl.jdbcbasico.FabricaServiciosJDBC;
import com.brivarex.sv.j2entorno.core.servicios.FabricasImplementar;
import com.brivarex.sv.j2entorno.core.suscripcionCliente.NotificadorServer;

import java.sql.Connection;
import java.util.Iterator;

/**
 * Fabrica de implementaci\u00f3n de servicios correspondiente al core de J2Entorno. <br>
 *
 */
public class FabricaEntornoCore extends FabricaServiciosJDBC {
    /**
     * Data source name that conexionDefinida hands to the inherited conexionDataSource.
     */
    public static final String DATASOURCE_J2ENTORNO = "jdbc/J2EntornoDB";
    /**
     * Client application code. ActualizacionesServer falls back to it when a request has no
     * aplicacionCliente, so the default "Cliente" applies until a client start replaces it.
     */
    private String mAplicacionCliente   = "Cliente";
    /**
     * Stays null unless arrancarJ2EntornoCliente runs, which is why liberarRecursos checks it
     * before stopping it.
     */
    private NotificadorServer mNotificador = null;

    public Connection conexionDefinida () {
        // Every connection from this method comes from the single data source named by
        // DATASOURCE_J2ENTORNO.
        return conexionDataSource(DATASOURCE_J2ENTORNO);

    }

    /**
     * @see com.brivarex.sv.desarrollo.interconexion.FabricaServicios#estaActivo()
     */
    public boolean estaActivo() {
        return false;
    }

    /**
     * Devuelve el identificador determinarlo unicamente de la fabrica, se compone por la cadena <b> fabricaCoreEntorno</b>
     * mas el identificador del servidor.
     * @see com.brivarex.sv.desarrollo.interconexion.FabricaServicios#identificadorEntorno()
     */
    public String identificadorEntorno() {
        // No separator is inserted, so on host "srv01" the id is "fabricaCoreEntornosrv01". If the
        // hostname lookup fails, the id is just "fabricaCoreEntorno". arrancarJ2EntornoClient uses
        // this id to check whether the factory is already registered.
        return new StringBuffer("fabricaCoreEntorno").append(FabricasImplementar.nombreHostPorDefecto()).toString();
    }

    /**
     * Inicializa la fabrica agragando los servicios de inicializaci\u00f3n.
     */
    public void inicializar() {
        setUbicacionJar("sin_ruta_fisica");
        Class claseFabricas = null;
        // Each of the five blocks below follows the same pattern. The first call on any instance
        // loads the class by name and stores it in a static field, and later calls reuse the
        // cached Class. A missing class surfaces as NoClassDefFoundError, an unchecked Error, so
        // inicializar declares no checked exception.
        if (claseFabricasImplementar == null) {
            try {
                claseFabricas = Class.forName("com.brivarex.sv.j2entorno.core.servicios.FabricasImplementar");
                claseFabricasImplementar = claseFabricas;
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        } else {
            claseFabricas = claseFabricasImplementar;
        }
        // Service names registered here are the keys later passed to obtenerDatos, such as
        // "srvFabricasImplementar" in the server start and "srvConexionesAppCliente" in the client
        // start.
        agregarServicio("srvFabricasImplementar", "Servicio que devuelve las f\u00e1bricas que un Server J2Entorno implementa", claseFabricas);
        Class claseConexiones = null;
        if (claseServicioInformacionAppCliente == null) {
            try {
                claseConexiones = Class.forName("com.brivarex.sv.j2entorno.core.servicios.ServicioInformacionAppCliente");
                claseServicioInformacionAppCliente = claseConexiones;
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        } else {
            claseConexiones = claseServicioInformacionAppCliente;
        }
        agregarServicio("srvConexionesAppCliente", "Servicio que devuelve las conexiones que una app. cliente de J2Entorno debe realizar a distintos servers", claseConexiones);
        Class claseActualizaciones = null;
        if (claseActualizacionesServer == null) {
            try {
                claseActualizaciones = Class.forName("com.brivarex.sv.j2entorno.core.servicios.ActualizacionesServer");
                claseActualizacionesServer = claseActualizaciones;
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        } else {
            claseActualizaciones = claseActualizacionesServer;
        }
        agregarServicio("srvActualizacionesServer", "Servicio que devuelve las actualizaciones que conciernen al host cliente", claseActualizaciones);
        Class claseNotificar = null;
        if (claseNotificarCambioServer == null) {
            try {
                claseNotificar = Class.forName("com.brivarex.sv.j2entorno.core.servicios.NotificarCambioServer");
                claseNotificarCambioServer = claseNotificar;
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        } else {
            claseNotificar = claseNotificarCambioServer;
        }
        agregarServicio("srvNotificarCambioServer", "Servicio que notifica el cambio del servidor", claseNotificar);
        Class claseRecursos = null;
        if(claseRecursosIntegrados == null) {
            try {
                claseRecursos = Class.forName("com.brivarex.sv.j2entorno.core.servicios.integrador.RecursosIntegrados");
                claseRecursosIntegrados = claseRecursos;
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        } else {
            claseRecursos = claseRecursosIntegrados;
        }
        agregarServicio("srvRecursosIntegrados","Servicio que retorna los recursos integrados por J2Entorno en el contexto de ejecuci\u00f3n", claseRecursos);
    }

    /**
     * Libera los recursos utilizado y detiene el notificador de cambios de servidor. <br>
     * @see com.brivarex.sv.desarrollo.interconexion.FabricaServicios#liberarRecursos()
     */
    public void liberarRecursos() {
        // Parent resources are released first; the notifier is then stopped. It is only set by
        // arrancarJ2EntornoCliente, so a factory started as server has none to stop.
        super.liberarRecursos();
        if (getNotificador() != null) {
            getNotificador().detener();
        }
    }

    /**
     * Arranca una instancia de J2Entorno como aplicaci\u00f3n cliente. Obtiene las conexiones a los distintos
     * servidores de apps. que el cliente pueda necesitar y se registra como Notificable ante cualquier cambio de versi\u00f3n
     * del servidor.
     * @param aplicacion - Identificador de la aplicaci\u00f3n cliente, debe de estar entre la configuraci\u00f3n de conexiones por server.
     */
    public void arrancarJ2EntornoCliente(String aplicacion) {
        J2Entorno entorno = J2Entorno.e();
        // The whole client setup is skipped once the environment is started, so a second call, or
        // a call after a server start, does nothing.
        if(!entorno.isIniciado()) {
            // The notifier is created before the query so the loop below can set its check
            // interval.
            setNotificador(new NotificadorServer(this));
            setDescripcion(new StringBuffer("Aplicaci\u00f3n cliente de J2Entorno ").append(aplicacion).toString());
            inicializar();
            Interconector.instancia();
            Peticion peticion = new Peticion();
            peticion.agregarParametro("aplicacionCliente", aplicacion);
            // The request carries only aplicacionCliente, so ServicioInformacionAppCliente matches
            // the local hostname as the client host.
            Respuesta respuesta = obtenerDatos(peticion, new Usuario("USRMDBJ2E", "Usuario J2Entorno"), "srvConexionesAppCliente", new ConfiguracionPerfil());
            while (respuesta.siguiente()) {
                // parseInt throws NumberFormatException on a blank or non-numeric value. Each row
                // overwrites the interval, so with rows of 30 and 60 seconds the notifier ends up
                // set to 60.
                int segundosActualizar = Integer.parseInt(respuesta.obtenerString("segundosActualizar"));
                getNotificador().setSegundosVerificacion(segundosActualizar);
                String identificadorServer           = respuesta.obtenerString("identificadorServer");
                String puerto                        = respuesta.obtenerString("puerto");
                String direccionServidor             = respuesta.obtenerString("direccionServidor");
                String claseImplementacionConexion   = respuesta.obtenerString("claseImplementacionConexion");
                String claseImplementacionFabrica    = respuesta.obtenerString("claseImplementacionFabrica");
                String recursoEscuchador             = respuesta.obtenerString("recursoEscuchador");
                String claseImplementacionContexto   = respuesta.obtenerString("claseImplementacionContexto");
                System.out.println(new StringBuffer("Conectando con servidor ").append(identificadorServer).append(" en ")
                        .append(direccionServidor).append(" puerto ").append(puerto).append(" implementando ")
                        .append(claseImplementacionFabrica).toString());
                // One listener is reloaded per server row, reading the columns by the aliases
                // ServicioInformacionAppCliente gives them.
                Interconector.recargarEscuchador(identificadorServer, direccionServidor, puerto, claseImplementacionConexion,
                        recursoEscuchador, claseImplementacionFabrica, claseImplementacionContexto);
            }
            System.out.println("F\u00e1bricas cargadas como cliente ... ");
            Iterator iterator = entorno.fabricas().iterator();
            while(iterator.hasNext()) {
                FabricaServicios fabrica = (FabricaServicios)iterator.next();
                System.out.println(new StringBuffer("F\u00e1brica de implementaci\u00f3n ").append(fabrica.getClass()).append(" = ").append(fabrica.getIdentificador()).toString());
            }
            // Adds this factory only if none with the same identificadorEntorno is already
            // present, so no duplicate entry is created.
            if (entorno.obtenerFabrica(identificadorEntorno()) == null) {
                entorno.agregarFabrica(this);
            }
            entorno.setIniciado(true);
            // Stored before the notifier starts so ActualizacionesServer can use it as the default
            // application code.
            setAplicacionCliente(aplicacion);
            getNotificador().arrancar();
        }
    }

    /**
     * Crea una implementaci\u00f3n de J2Entorno como servidor principal de apps. El servidor leer\u00e1 las f\u00e1bricas que utilice el server pide
     * internamente a s\u00ed mismo la lista de f\u00e1bricas que tiene que implementar.
     * @param nombreServidor
     * @see J2Entorno.obtenerFabrica(String, String);
     */
    public void arrancarJ2EntornoServidor(String nombreServidor) {
        J2Entorno entorno = J2Entorno.e();
        // Unlike the client path, the connector instance and the description are set on every
        // call, even when the environment is already started.
        Interconector.instancia();
        setDescripcion(new StringBuffer("F\u00e1brica del Servidor principal ").append(FabricasImplementar.nombreHostPorDefecto()).append(" srv ").append(nombreServidor).toString());
        if(!entorno.isIniciado()) {
            inicializar();
            // The request carries no hostServidor, so FabricasImplementar matches the factories
            // assigned to this machine's own hostname.
            Respuesta respuesta = obtenerDatos(new Peticion(), new Usuario("usrMain", "Usuario Principal"), "srvFabricasImplementar", new ConfiguracionPerfil());
            while(respuesta.siguiente()) {
                String rutaImplementacion = respuesta.obtenerString("rutaImplementacion");
                String claseImplementacion = respuesta.obtenerString("claseImplementacion");
                // Each row passes the class name and implementation path to the two-argument
                // obtenerFabrica; the returned value is not kept here.
                entorno.obtenerFabrica(claseImplementacion, rutaImplementacion);
            }
            entorno.setIniciado(true);
            // Added after setIniciado without the identifier check that the client path makes.
            entorno.agregarFabrica(this);
        }
    }

    public String getAplicacionCliente() {
        return mAplicacionCliente;
    }

    public void setAplicacionCliente(String aplicacionCliente) {
        this.mAplicacionCliente = aplicacionCliente;
    }

    public NotificadorServer getNotificador() {
        return mNotificador;
    }

    public void setNotificador(NotificadorServer notificador) {
        this.mNotificador = notificador;
    }

    /**
     * Class caches filled lazily by inicializar. They are shared by every instance and are not
     * cleared in this class.
     */
    private static Class claseFabricasImplementar         = null;
    private static Class claseServicioInformacionAppCliente = null;
    private static Class claseActualizacionesServer          = null;
    private static Class claseNotificarCambioServer          = null;
    private static Class claseRecursosIntegrados             = null;

}
