/*
 * Command-line entry that starts the environment in one of two modes chosen by the first argument,
 * passing the second argument on to FabricaEntornoCore. In server mode it then prints every
 * factory held by the J2Entorno singleton, in registration order because that registry is a
 * LinkedHashMap.
 */
package com.brivarex.sv.j2entorno.core;

import com.brivarex.sv.desarrollo.J2Entorno;
import com.brivarex.sv.desarrollo.interconexion.FabricaServicios;

import java.util.Iterator;

/**
 * Arranca J2Entorno como servidor o como aplicaci\u00f3n cliente. <br>
 *
 */
public class ArranqueJ2Entorno {
    public static void main(String[] args) {
        FabricaEntornoCore fabrica = new FabricaEntornoCore();
        // Exactly two arguments are needed; any other count or first word falls through to the
        // usage message, so a lone "servidor" prints usage.
        if (args.length == 2 && args[0].equals("servidor")) {
            fabrica.arrancarJ2EntornoServidor(args[1]);
            Iterator iterator = J2Entorno.e().fabricas().iterator();
            while (iterator.hasNext()) {
                FabricaServicios registrada = (FabricaServicios)iterator.next();
                // Prints both the class name and the identifier because the registry key is
                // identificadorEntorno(), not the class.
                System.out.println(new StringBuffer("F\u00e1brica registrada ").append(registrada.getClass().getName()).append(" = ").append(registrada.getIdentificador()).toString());
            }
        } else if (args.length == 2 && args[0].equals("cliente")) {
            // El notificador del cliente sigue verificando cambios hasta que se detenga el proceso.
            fabrica.arrancarJ2EntornoCliente(args[1]);
        } else {
            System.out.println("Uso: ArranqueJ2Entorno servidor <nombre> | cliente <aplicacion>");
        }
    }
}
