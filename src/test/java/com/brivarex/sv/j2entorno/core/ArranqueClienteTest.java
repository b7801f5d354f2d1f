/*
 * Checks client startup against the seeded test database: the listener map filled from the server
 * rows, the notifier's period and thread, and a verification that reloads only the changed server.
 * The tests run in @Order sequence and share one started factory and the JVM-wide Interconector
 * map, so each test relies on the state the previous one left.
 */
package com.brivarex.sv.j2entorno.core;

import com.brivarex.sv.desarrollo.J2Entorno;
import com.brivarex.sv.desarrollo.contenedores.Respuesta;
import com.brivarex.sv.desarrollo.interconexion.Interconector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ArranqueClienteTest {
    private static FabricaEntornoCore fabrica;
    /**
     * Same map object that recargarEscuchador writes into, so reads here see reloads done during
     * verification.
     */
    private static final Map escuchadores = Interconector.instancia().getMapaDireccionesEscuchadores();

    @BeforeAll
    static void arrancar() throws Exception {
        BaseDatosPrueba.preparar();
        fabrica = new FabricaEntornoCore();
        fabrica.arrancarJ2EntornoCliente("appPrueba");
    }

    @Test
    @Order(1)
    void cargaUnEscuchadorPorServidorYArrancaElNotificador() {
        // Only the appPrueba rows for this host count; the seeded rows for otroHost and for
        // otraApp must add no keys.
        assertEquals(Set.of("srvLocal", "srvOtro"), escuchadores.keySet());
        Respuesta conexiones = BaseDatosPrueba.pedir(fabrica, "srvConexionesAppCliente", "aplicacionCliente", "appPrueba");
        String ultimoPeriodo = null;
        // Only the last row's segundosActualizar is kept, so the assertion expects the notifier to
        // use the period of the final row returned, 600 or 300 with the seeded data.
        while (conexiones.siguiente()) {
            ultimoPeriodo = conexiones.obtenerString("segundosActualizar");
        }
        assertEquals(Integer.parseInt(ultimoPeriodo), fabrica.getNotificador().getSegundosVerificacion());
        assertEquals(List.of(fabrica), List.copyOf(J2Entorno.e().fabricas()));
        assertTrue(fabrica.getNotificador().isAlive());
    }

    @Test
    @Order(2)
    void unaVerificacionRecargaElServidorCambiadoUnaVez() {
        // Each entry's identity is captured so that a reload (a new DireccionEscuchador) can be
        // told apart from no change.
        Object local = escuchadores.get("srvLocal");
        Object otro = escuchadores.get("srvOtro");
        BaseDatosPrueba.pedir(fabrica, "srvNotificarCambioServer");
        fabrica.getNotificador().verificacion();
        Object recargado = escuchadores.get("srvLocal");
        assertNotSame(local, recargado);
        assertSame(otro, escuchadores.get("srvOtro"));
        // A second verification finds nothing left to deliver, so the srvLocal entry must stay the
        // same instance.
        fabrica.getNotificador().verificacion();
        assertSame(recargado, escuchadores.get("srvLocal"));
    }

    @Test
    @Order(3)
    void liberarRecursosDetieneElNotificador() {
        fabrica.liberarRecursos();
        assertFalse(fabrica.getNotificador().isVerificando());
    }
}
