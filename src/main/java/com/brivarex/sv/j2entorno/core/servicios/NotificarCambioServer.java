/*
 * Records a pending update for every client registered against a server whose address matches the
 * host, so those clients can find it through ActualizacionesServer. operaciones runs one
 * insert-select and reports the inserted row count in its response message.
 */
package com.brivarex.sv.j2entorno.core.servicios;

import com.brivarex.sv.desarrollo.contenedores.Log;
import com.brivarex.sv.desarrollo.contenedores.Peticion;
import com.brivarex.sv.desarrollo.contenedores.Respuesta;
import com.brivarex.sv.desarrollo.especificacion.ConfiguracionPerfil;
import com.brivarex.sv.desarrollo.especificacion.Usuario;
import com.brivarex.sv.desarrollo.interconexion.impl.jdbcbasico.ServicioJDBCMultiStatement;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Servicio que notifica el cambio de servidor.
 * <br>
 *
 */
public class NotificarCambioServer extends ServicioJDBCMultiStatement {
    /**
     * @see com.brivarex.sv.desarrollo.interconexion.impl.jdbcbasico.ServicioJDBCResultSet#modeloPeticion()
     */
    public Peticion modeloPeticion() {
        Peticion p = new Peticion();
        p.agregarDefinicionParametro("hostServidor", "Host de servidor", 50);
        return p;
    }

    /**
     * @see com.brivarex.sv.desarrollo.interconexion.Servicio#operaciones(com.brivarex.sv.desarrollo.contenedores.Peticion, com.brivarex.sv.desarrollo.especificacion.Usuario, com.brivarex.sv.desarrollo.especificacion.ConfiguracionPerfil, java.sql.Statement, com.brivarex.sv.desarrollo.contenedores.Log)
     */
    protected Respuesta operaciones(Peticion peticion,
                                    Usuario usuario,
                                    ConfiguracionPerfil config,
                                    Statement sentencia,
                                    Log log) throws SQLException {
        // Defaults to the local hostname. This value is not trimmed while srv.direccion is, and
        // case must match exactly.
        String hostServer = peticion.obtenerValorOmision("hostServidor", FabricasImplementar.nombreHostPorDefecto());
        // INSERT ... SELECT maps columns by position, so the select's aliases have no effect. The
        // first selected column fills idservidorj2entorno and the second fills
        // idClienteServidorEntorno.
        String sqlIns = new StringBuffer("insert into actualizacionServer (idservidorj2entorno, idClienteServidorEntorno)")
                .append(" select cli.idServidorJ2Entorno as \"clienteAplicacion\", cli.id as \"clienteActualizar\"")
                .append(" from")
                .append(" descyfiles.clienteServidorEntorno cli, descyfiles.servidorJ2Entorno srv")
                .append(" where cli.idServidorJ2Entorno = srv.id and   trim(srv.direccion) = '").append(FabricasImplementar.literalSql(hostServer)).append("'")
                .toString();
        // One row is inserted per matching client; running the service twice inserts the rows
        // twice.
        int filasAfectadas = sentencia.executeUpdate(sqlIns);
        // With three matching clients the message reads "3 clientes notificados para actualizar
        // desde este servidor". Zero matches still return a normal response.
        return new Respuesta(0, new StringBuffer(String.valueOf(filasAfectadas)).append(" clientes notificados para actualizar desde este servidor").toString());
    }
}
