/*
 * Test helper that resets the database reached through FabricaEntornoCore.conexionDefinida and
 * seeds rows for this host and for a second host. It also offers shortcuts to run an update, read
 * a query as sorted strings, call a service by name and collect one column of a Respuesta.
 * preparar must run before any test that reads the seeded data. Each call deletes and reinserts
 * every row, so tests start from the same data whatever earlier tests changed.
 */
package com.brivarex.sv.j2entorno.core;

import com.brivarex.sv.desarrollo.contenedores.Peticion;
import com.brivarex.sv.desarrollo.contenedores.Respuesta;
import com.brivarex.sv.desarrollo.especificacion.ConfiguracionPerfil;
import com.brivarex.sv.desarrollo.especificacion.Usuario;
import com.brivarex.sv.desarrollo.interconexion.FabricaServicios;
import com.brivarex.sv.j2entorno.core.servicios.FabricasImplementar;
import org.apache.derby.tools.ij;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Base de pruebas: crea el esquema y deja los datos de las pruebas, para este host y para otro.
 */
class BaseDatosPrueba {
    /**
     * Rows keyed by this host are the ones matched by requests that give no hostServidor, as
     * ServiciosTest expects.
     */
    static final String HOST = FabricasImplementar.nombreHostPorDefecto();
    static final String OTRO_HOST = "otroHost";
    /**
     * Directory that both implementation rows point to; ArranqueServidorTest compiles
     * FabricaCargada into it.
     */
    static final String RUTA_FABRICAS = "target/fabricasPrueba";
    /**
     * Static, so the schema script runs once per JVM and later calls only clear and reseed the
     * tables.
     */
    private static boolean mEsquemaCreado = false;

    static void preparar() throws Exception {
        try (Connection conexion = new FabricaEntornoCore().conexionDefinida()) {
            if (!mEsquemaCreado) {
                // ij.runScript returns the number of statements that failed, so 0 means the whole
                // script ran.
                assertEquals(0, ij.runScript(conexion, BaseDatosPrueba.class.getResourceAsStream("/esquemaJ2Entorno.sql"), "UTF-8",
                        OutputStream.nullOutputStream(), "UTF-8"));
                mEsquemaCreado = true;
            }
            // All six tables are cleared on every call, so pending notifications written by an
            // earlier test do not carry over.
            for (String tabla : new String[] {"actualizacionServer", "servidorJ2Entorno", "clienteServidorEntorno",
                    "fabricaJ2Entorno", "implementacionFabrica", "recursoIntegrado"}) {
                ejecutar(conexion, "delete from " + tabla);
            }
            String servidor = "insert into servidorJ2Entorno values (?, ?, ?, ?, ?, ?, ?, ?)";
            // java.lang.Object has a public no-argument constructor, so it works as a connection
            // class that recargarEscuchador can create by reflection.
            ejecutar(conexion, servidor, 1, "srvLocal", HOST, "1099", "java.lang.Object", "fachada.Local", "escuchadorLocal", "contexto.Local");
            ejecutar(conexion, servidor, 2, "srvOtro", OTRO_HOST, "1099", "java.lang.Object", "fachada.Otro", "escuchadorOtro", "contexto.Otro");
            String cliente = "insert into clienteServidorEntorno values (?, ?, ?, ?, ?)";
            // appPrueba on this host uses servers 1 and 2 with 600 and 300. Row 3 is the same app
            // on otroHost and row 4 is otraApp here; rows 1, 3 and 4 all name server 1, matching
            // the three clients ServiciosTest expects to be notified.
            ejecutar(conexion, cliente, 1, 1, HOST, "appPrueba", 600);
            ejecutar(conexion, cliente, 2, 2, HOST, "appPrueba", 300);
            ejecutar(conexion, cliente, 3, 1, OTRO_HOST, "appPrueba", 600);
            ejecutar(conexion, cliente, 4, 1, HOST, "otraApp", 600);
            ejecutar(conexion, "insert into fabricaJ2Entorno values (?, ?)", 1, "FabricaCargada");
            ejecutar(conexion, "insert into fabricaJ2Entorno values (?, ?)", 2, "FabricaOtroHost");
            ejecutar(conexion, "insert into implementacionFabrica values (?, ?, ?)", 1, 1, RUTA_FABRICAS);
            ejecutar(conexion, "insert into implementacionFabrica values (?, ?, ?)", 2, 2, RUTA_FABRICAS);
            ejecutar(conexion, "insert into recursoIntegrado values (?, ?, ?, ?)", 1, "recursoUno", "rec/uno", "clase.Uno");
            ejecutar(conexion, "insert into recursoIntegrado values (?, ?, ?, ?)", 2, "recursoDos", "rec/dos", "clase.Dos");
        }
    }

    /**
     * Binds each value by position, starting at 1 as JDBC requires, and setObject chooses the SQL
     * type from the Java type; with no values the statement runs as written.
     */
    static void ejecutar(Connection conexion, String sql, Object... valores) throws Exception {
        try (PreparedStatement sentencia = conexion.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                sentencia.setObject(i + 1, valores[i]);
            }
            sentencia.executeUpdate();
        }
    }

    /**
     * Filas de la consulta, ordenadas, con sus columnas separadas por espacios.
     */
    static List<String> consultar(String sql) throws Exception {
        List<String> filas = new ArrayList<>();
        try (Connection conexion = new FabricaEntornoCore().conexionDefinida(); ResultSet rs = conexion.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder fila = new StringBuilder(rs.getString(1));
                for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
                    fila.append(' ').append(rs.getString(i));
                }
                filas.add(fila.toString());
            }
        }
        // A null comparator means natural String order, so results compare the same whatever order
        // the database returns, e.g. rows 3 then 1 give ["1 N", "3 N"]; note that "10" would sort
        // before "2".
        filas.sort(null);
        return filas;
    }

    static Respuesta pedir(FabricaServicios fabrica, String servicio, String... parametros) {
        Peticion peticion = new Peticion();
        // Parameters come as name, value pairs, so their count must be even.
        for (int i = 0; i < parametros.length; i += 2) {
            peticion.agregarParametro(parametros[i], parametros[i + 1]);
        }
        // Goes through obtenerDatos, so an unknown service or a failing one returns a Respuesta
        // with a non-zero code instead of throwing.
        return fabrica.obtenerDatos(peticion, new Usuario("usrPrueba", "Usuario de pruebas"), servicio, new ConfiguracionPerfil());
    }

    /**
     * Valores ordenados de la columna en todas las filas de la respuesta.
     */
    static List<String> columna(Respuesta respuesta, String etiqueta) {
        List<String> valores = new ArrayList<>();
        // Reads from the current position on, so a Respuesta already iterated yields nothing
        // unless primerContenedor is called first.
        while (respuesta.siguiente()) {
            valores.add(respuesta.obtenerString(etiqueta));
        }
        valores.sort(null);
        return valores;
    }
}
