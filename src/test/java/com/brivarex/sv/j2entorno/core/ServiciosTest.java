/*
 * Calls each service of FabricaEntornoCore by name against freshly seeded data. It checks both the
 * rows returned and, through direct queries, the rows the services write. Each test gets a new
 * factory instance, reseeded tables and a fresh inicializar call, so no test depends on another's
 * notifications.
 */
package com.brivarex.sv.j2entorno.core;

import com.brivarex.sv.desarrollo.contenedores.Respuesta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.util.List;

import static com.brivarex.sv.j2entorno.core.BaseDatosPrueba.*;
import static org.junit.jupiter.api.Assertions.*;

class ServiciosTest {
    private final FabricaEntornoCore fabrica = new FabricaEntornoCore();

    @BeforeEach
    void preparar() throws Exception {
        BaseDatosPrueba.preparar();
        // Registers the services before any request; without it obtenerDatos finds no service and
        // returns code -1.
        fabrica.inicializar();
    }

    @Test
    void fabricasImplementarDeEsteHostODelPedido() {
        // Without hostServidor the request matches this host's rows; with hostServidor set to
        // otroHost it returns that host's factory instead.
        assertEquals(List.of("FabricaCargada"), columna(pedir(fabrica, "srvFabricasImplementar"), "claseImplementacion"));
        assertEquals(List.of("FabricaOtroHost"),
                columna(pedir(fabrica, "srvFabricasImplementar", "hostServidor", OTRO_HOST), "claseImplementacion"));
    }

    @Test
    void conexionesDeEsteHostYAplicacion() {
        Respuesta respuesta = pedir(fabrica, "srvConexionesAppCliente", "aplicacionCliente", "appPrueba");
        assertEquals(List.of("srvLocal", "srvOtro"), columna(respuesta, "identificadorServer"));
    }

    @Test
    void notificarCambioDejaUnaPendientePorClienteDelServidor() throws Exception {
        Respuesta respuesta = pedir(fabrica, "srvNotificarCambioServer");
        assertEquals(0, respuesta.getCodigo());
        // Clients 1, 3 and 4 all name server 1 in the seed, so three rows in state N are expected,
        // and client 2, on server 2, gets none.
        assertTrue(respuesta.getMensaje().startsWith("3 clientes notificados"), respuesta.getMensaje());
        assertEquals(List.of("1 N", "3 N", "4 N"), consultar("select idClienteServidorEntorno, estado from actualizacionServer"));
    }

    @Test
    void actualizacionesDeEsteClienteSeEntreganUnaVez() throws Exception {
        pedir(fabrica, "srvNotificarCambioServer");
        // Asking as appPrueba on this host delivers only client 1's update: its state becomes P
        // and its client time is set, while the otroHost and otraApp rows stay N.
        Respuesta respuesta = pedir(fabrica, "srvActualizacionesServer", "aplicacionCliente", "appPrueba");
        assertEquals(List.of("srvLocal"), columna(respuesta, "identificadorServer"));
        assertEquals(List.of("1 P"),
                consultar("select idClienteServidorEntorno, estado from actualizacionServer where horaActualizacionCliente is not null"));
        assertEquals(List.of("3", "4"), consultar("select idClienteServidorEntorno from actualizacionServer where estado = 'N'"));
        // A second request returns no rows because the update was already delivered.
        assertEquals(List.of(), columna(pedir(fabrica, "srvActualizacionesServer", "aplicacionCliente", "appPrueba"), "identificadorServer"));
    }

    @Test
    void recursosIntegradosDevuelveTodasLasFilas() {
        assertEquals(List.of("recursoDos", "recursoUno"), columna(pedir(fabrica, "srvRecursosIntegrados"), "nombre"));
    }

    @Test
    void servicioDesconocidoYSentenciaFallidaDevuelvenError() throws Exception {
        assertNotEquals(0, pedir(fabrica, "srvNoExiste").getCodigo());
        // Renaming the table through a separate connection makes the service's query fail; the
        // finally block renames it back so later tests and preparar still find it.
        try (Connection conexion = fabrica.conexionDefinida()) {
            ejecutar(conexion, "rename table recursoIntegrado to recursoRenombrado");
            try {
                Respuesta respuesta = pedir(fabrica, "srvRecursosIntegrados");
                assertNotEquals(0, respuesta.getCodigo());
                // The message includes the SQLException text that obtenerDatos catches, and Derby
                // reports unquoted table names in upper case.
                assertTrue(respuesta.getMensaje().contains("RECURSOINTEGRADO"), respuesta.getMensaje());
            } finally {
                ejecutar(conexion, "rename table recursoRenombrado to recursoIntegrado");
            }
        }
    }
}
