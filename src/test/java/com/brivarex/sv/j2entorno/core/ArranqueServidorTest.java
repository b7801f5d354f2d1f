/*
 * Compiles a factory class into the test factory directory, starts the environment in server mode
 * and checks the J2Entorno registry. The registry should hold the loaded factory plus the starting
 * one, and a second startup must add no entries. The registry is a static singleton shared by the
 * whole JVM, so its size checks depend on what else registered in the same run.
 */
package com.brivarex.sv.j2entorno.core;

import com.brivarex.sv.desarrollo.J2Entorno;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import javax.tools.ToolProvider;

import static org.junit.jupiter.api.Assertions.*;

class ArranqueServidorTest {
    private static FabricaEntornoCore fabrica;

    /**
     * La f\u00e1brica de este host se compila en su ruta, fuera del classpath, para que solo pueda cargarse desde ella.
     */
    @BeforeAll
    static void arrancar() throws Exception {
        BaseDatosPrueba.preparar();
        Path ruta = Files.createDirectories(Paths.get(BaseDatosPrueba.RUTA_FABRICAS));
        // The generated class is in the default package and subclasses FabricaEntornoCore with its
        // own identifier, fabricaCargada, so it registers under a key different from the starting
        // factory's.
        Path fuente = Files.writeString(ruta.resolve("FabricaCargada.java"), "public class FabricaCargada extends "
                + FabricaEntornoCore.class.getName() + " { public String identificadorEntorno() { return \"fabricaCargada\"; } }");
        // Compiles against target/classes; a result other than 0 means the source did not compile,
        // and setup stops here.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", "target/classes", "-d", ruta.toString(), fuente.toString()));
        fabrica = new FabricaEntornoCore();
        fabrica.arrancarJ2EntornoServidor("principal");
    }

    @Test
    void registraLasFabricasDeEsteHostYASiMismaUnaVez() {
        J2Entorno entorno = J2Entorno.e();
        assertEquals("FabricaCargada", entorno.obtenerFabrica("fabricaCargada").getClass().getName());
        assertSame(fabrica, entorno.obtenerFabrica(fabrica.getIdentificador()));
        // Two entries: FabricaCargada from this host's rows and the starting factory itself; the
        // otroHost factory must not be loaded.
        assertEquals(2, entorno.fabricas().size());
        new FabricaEntornoCore().arrancarJ2EntornoServidor("segundo");
        // The count and the lookup below expect a second startup to add no key and to leave the
        // first factory registered under its identifier.
        assertEquals(2, entorno.fabricas().size());
        assertSame(fabrica, entorno.obtenerFabrica(fabrica.getIdentificador()));
    }

    @Test
    void liberarRecursosDelServidorNoFalla() {
        fabrica.liberarRecursos();
    }
}
