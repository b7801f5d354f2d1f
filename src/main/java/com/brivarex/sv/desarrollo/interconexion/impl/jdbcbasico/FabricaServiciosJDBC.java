package com.brivarex.sv.desarrollo.interconexion.impl.jdbcbasico;

import com.brivarex.sv.desarrollo.interconexion.FabricaServicios;

import java.sql.Connection;
import java.sql.SQLException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * F\u00e1brica de servicios JDBC: sus servicios usan la conexi\u00f3n que la f\u00e1brica define. <br>
 *
 */
public abstract class FabricaServiciosJDBC extends FabricaServicios {
    /**
     * Conexi\u00f3n nueva con la que trabajan los servicios de la f\u00e1brica.
     */
    public abstract Connection conexionDefinida();

    /**
     * Devuelve una conexi\u00f3n del DataSource publicado en JNDI con ese nombre.
     */
    protected Connection conexionDataSource(String nombreJndi) {
        try {
            // A new InitialContext on every call. The caller owns the returned connection and must
            // close it, as ServicioJDBC.ejecutar does.
            DataSource fuente = (DataSource)new InitialContext().lookup(nombreJndi);
            return fuente.getConnection();
        } catch(NamingException | SQLException e) {
            // Naming and SQL failures are rethrown unchecked, with the JNDI name in the message.
            throw new IllegalStateException(new StringBuffer("Sin conexi\u00f3n con ").append(nombreJndi).append(": ").append(e).toString(), e);
        }
    }
}
