/*
 * Returns one row for each server that a given client host and application are configured to
 * connect to. Each row carries the server's address, port, implementation classes and listener
 * resource, plus the client's refresh interval. arrancarJ2EntornoCliente reads these rows by the
 * aliases given in the select.
 */
package com.brivarex.sv.j2entorno.core.servicios;

import com.brivarex.sv.desarrollo.contenedores.Peticion;
import com.brivarex.sv.desarrollo.especificacion.ConfiguracionPerfil;
import com.brivarex.sv.desarrollo.especificacion.Usuario;
import com.brivarex.sv.desarrollo.interconexion.impl.jdbcbasico.ServicioJDBCResultSet;

/**
 * Servicio que devuelve el listado de conexiones a los distintos servidores que existen en el framework para una aplicaci\u00f3n cliente. <br>
 *
 */
public class ServicioInformacionAppCliente extends ServicioJDBCResultSet {
    /**
     * @see com.brivarex.sv.desarrollo.interconexion.impl.jdbcbasico.ServicioJDBC#sql(com.brivarex.sv.desarrollo.contenedores.Peticion, com.brivarex.sv.desarrollo.especificacion.Usuario, com.brivarex.sv.desarrollo.especificacion.ConfiguracionPerfil)
     */
    protected String sql(Peticion peticion, Usuario usuario, ConfiguracionPerfil config) {
        String hostCliente  = peticion.obtenerValor("hostCliente");
        String appCliente   = peticion.obtenerValor("aplicacionCliente");
        // A missing host falls back to the local hostname and a missing application to "undef", so
        // both literals in the query always have a value.
        if(hostCliente == null) {
            hostCliente = FabricasImplementar.nombreHostPorDefecto();
        }
        if(appCliente == null) {
            appCliente = "undef";
        }
        // Both sides are trimmed and upper-cased before comparing, so an application "ventas "
        // matches a stored "VENTAS". segundosActualizar comes from the client row rather than the
        // server, and the caller parses it as an integer.
        return new StringBuffer("select ")
                .append("srv.identificador as \"identificadorServer\",")
                .append(" srv.direccion as \"direccionServidor\",")
                .append(" srv.puerto    as \"puerto\",")
                .append(" srv.claseImplConexion as \"claseImplementacionConexion\",")
                .append(" srv.claseImplFabricas as \"claseImplementacionFabrica\",")
                .append(" srv.recursoEscuchador as \"recursoEscuchador\",")
                .append(" srv.claseImplContexto as \"claseImplementacionContexto\",")
                .append(" cli.segundosActualizar  as \"segundosActualizar\"")
                .append(" from ")
                .append("  servidorJ2Entorno srv,")
                .append(" clienteServidorEntorno cli")
                .append(" where ")
                .append(" cli.idservidorj2Entorno = srv.id and")
                .append("    trim(upper(cli.hostCliente)) = '").append(FabricasImplementar.literalSql(hostCliente.trim().toUpperCase())).append("' ")
                .append("and ")
                .append("   trim(upper(cli.appCliente))  = '").append(FabricasImplementar.literalSql(appCliente.trim().toUpperCase())).append("'").toString();
    }

    /**
     * @see com.brivarex.sv.desarrollo.interconexion.impl.jdbcbasico.ServicioJDBCResultSet#modeloPeticion()
     */
    public Peticion modeloPeticion() {
        Peticion p = new Peticion();
        p.agregarDefinicionParametro("hostCliente", "host de la app. cliente", 10);
        p.agregarDefinicionParametro("aplicacionCliente", "Identificador de la aplicación cliente", 20);
        return p;
    }
}
