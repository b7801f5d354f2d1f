/*
 * Lists the factory classes and implementation paths assigned to one server host. It also supplies
 * two helpers shared by the other services in the package: the local hostname, and quote doubling
 * for SQL literals.
 */
package com.brivarex.sv.j2entorno.core.servicios;

import com.brivarex.sv.desarrollo.contenedores.Peticion;
import com.brivarex.sv.desarrollo.especificacion.ConfiguracionPerfil;
import com.brivarex.sv.desarrollo.especificacion.Usuario;
import com.brivarex.sv.desarrollo.interconexion.impl.jdbcbasico.ServicioJDBCResultSet;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 *  Servicio que devuelve la lista de fabricas que deben implementarse en un servidor individual. <br>
 *
 */
public class FabricasImplementar extends ServicioJDBCResultSet {
    /**
     * @see com.brivarex.sv.desarrollo.interconexion.impl.jdbcbasico.ServicioJDBC#sql(com.brivarex.sv.desarrollo.contenedores.Peticion, com.brivarex.sv.desarrollo.especificacion.Usuario, com.brivarex.sv.desarrollo.especificacion.ConfiguracionPerfil)
     */
    protected String sql(Peticion peticion, Usuario usuario, ConfiguracionPerfil config) {
        String hostServidor = peticion.obtenerValor("hostServidor");
        // With no hostServidor the local hostname is used, which is how arrancarJ2EntornoServidor
        // gets this machine's factories.
        if(hostServidor == null) {
            hostServidor = nombreHostPorDefecto();
        }
        // Both sides are trimmed and upper-cased, so a request for " srv01 " matches a stored
        // direccion of "SRV01".
        return new StringBuffer("select ")
                .append("imp.rutaImplementacion as \"rutaImplementacion\",")
                .append("       fab.claseImplementacion as \"claseImplementacion\"")
                .append(" from ")
                .append(" fabricaJ2Entorno fab,")
                .append("       implementacionFabrica imp,")
                .append("       servidorJ2Entorno srv")
                .append(" where ")
                .append("imp.idServidorJ2Entorno = srv.id and ")
                .append("  imp.idFabricaJ2Entorno  = fab.id and ")
                .append("  upper(trim(srv.direccion)) = '").append(literalSql(hostServidor.trim().toUpperCase())).append("'").toString();
    }

    /**
     * @see com.brivarex.sv.desarrollo.interconexion.impl.jdbcbasico.ServicioJDBCResultSet#modeloPeticion()
     */
    public Peticion modeloPeticion() {
        Peticion p = new Peticion();
        p.agregarDefinicionParametro("hostServidor", "El host servidor, por omisión se usa el hostname del server", 10);
        return p;
    }

    /**
     * Devuelve el hostname por defecto
     * @return String con el hostname del servidos.
     */
    public static String nombreHostPorDefecto() {
        String nombreHost = "";
        InetAddress direccion = null;
        // On UnknownHostException the stack trace is printed and the empty string is returned,
        // never null.
        try {
            direccion = InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        if(direccion != null) {
            nombreHost = direccion.getHostName().trim();
        }
        return nombreHost;
    }

    /**
     * Duplica las comillas simples para poder usar el valor dentro de un literal SQL.
     */
    static String literalSql(String valor) {
        if (valor == null) {
            return null;
        }
        // Doubling each single quote keeps the value inside one SQL literal, so O'Brien becomes
        // O''Brien. A null input returns null, which StringBuffer.append writes as the text
        // "null".
        return valor.replace("'", "''");
    }
}
