/*
 * A background thread that periodically asks the factory's environment for pending server updates
 * and reloads the listener of each server reported. Creating it stops any notifier already
 * registered on the factory and registers itself in its place. arrancar() sets the flag and starts
 * the thread. run() then sleeps one period and, holding the object's lock, runs verificacion()
 * while the flag is set. detener() takes the same lock.
 */
package com.brivarex.sv.j2entorno.core.suscripcionCliente;

import com.brivarex.sv.desarrollo.J2Entorno;
import com.brivarex.sv.desarrollo.contenedores.Peticion;
import com.brivarex.sv.desarrollo.contenedores.Respuesta;
import com.brivarex.sv.desarrollo.especificacion.ConfiguracionPerfil;
import com.brivarex.sv.desarrollo.especificacion.Usuario;
import com.brivarex.sv.desarrollo.interconexion.FabricaServicios;
import com.brivarex.sv.desarrollo.interconexion.Interconector;
import com.brivarex.sv.desarrollo.interconexion.remoto.DireccionEscuchador;
import com.brivarex.sv.j2entorno.core.FabricaEntornoCore;

import java.util.ArrayList;
import java.util.List;

public class NotificadorServer extends Thread
{
	/**
	 * Volatile because run() reads it in its loop condition without holding the lock, while
	 * another thread clears it.
	 */
	private volatile boolean mVerificando = false;
	/**
	 * Period in seconds between checks. It is read again at each loop pass, so a change applies
	 * from the next sleep; the default 600 gives a 600000 ms sleep.
	 */
	private int mSegundosVerificacion = 600;
	private FabricaEntornoCore mFabrica = null;

	
	public NotificadorServer(FabricaEntornoCore fab)
	{
		super();
		// The previous notifier is read before this one replaces it, so at most one notifier per
		// factory keeps verifying.
		NotificadorServer nViejo = fab.getNotificador();
		this.setName(new StringBuffer("Notificador de Cambios ").append(fab.getAplicacionCliente()).append(" Fábrica ").append(fab.getIdentificador()).toString());
		if (nViejo != null) nViejo.detener();
		fab.setNotificador(this);
		mFabrica = fab;
	}
	
	public void arrancar()
	{
		this.setVerificando(true);
		this.start();
	}
	
	public synchronized void detener()
	{
		this.setVerificando(false);
		// The thread does not end at once. Its loop sees the flag only after the current sleep, up
		// to one full period later; a verification in progress ends before the factory is released.
		mFabrica = null;
	}
	
	public boolean isVerificando()
	{
		return mVerificando;
	}

	public void setVerificando(boolean verificando)
	{
		mVerificando = verificando;
	}
	
	public void run()
	{
		System.out.println(new StringBuffer("Notificador de cambios activado ").append(mFabrica.getIdentificador()).toString());
		while (isVerificando())
		{
			try
			{
				Thread.sleep(this.getSegundosVerificacion()*1000);
				// detener() puede haberse llamado durante la espera
				synchronized (this)
				{
					if (isVerificando()) this.verificacion();
				}
			}
			catch (InterruptedException e)
			{
				// An interrupt is only printed: the loop goes on while the flag stays set, so
				// interrupting alone does not end the thread.
				e.printStackTrace();
			}
		}
	}
	
	public void verificacion()
	{
		Respuesta rp = getActualizaciones();
		Interconector i = Interconector.instancia();
		System.out.println(new StringBuffer(this.getName()).append(" : Verificando cambios en servidores ... ").toString());
		// Holds the servers already reloaded in this pass, so one listed in several rows is
		// reloaded once; rows A, B, A reload A, then B.
		List lCambios = new ArrayList();
		while (rp.siguiente())
		{
			String identificadorServer = rp.obtenerString("identificadorServer");
			DireccionEscuchador d = (DireccionEscuchador)i.getMapaDireccionesEscuchadores().get(identificadorServer);
			if (!lCambios.contains(identificadorServer))
			{
				System.out.println(new StringBuffer(this.getName()).append(" : Actualizando servidores ... ").toString());
				System.out.println(new StringBuffer("Servidor a sustituir ... ").append(d.getServidor()).append("(").append(d.getPuerto()).append(") clase escuchador ").append(d.getConexionEscuchador().getClass().getName()).append(" identificador recurso ").append(d.getIdentificadorRecursoEscuchador()).append(" impl ").append(d.getClaseFabricasFachada()).append(" contexto ").append(d.getContextoJNDIInicial()).toString());
				// The listener is rebuilt from the current listener's own host, port, class,
				// resource, facade and context.
				Interconector.recargarEscuchador(identificadorServer, d.getServidor(), d.getPuerto(), d.getConexionEscuchador().getClass().getName(), d.getIdentificadorRecursoEscuchador(), d.getClaseFabricasFachada(), d.getContextoJNDIInicial());
				lCambios.add(identificadorServer);
			}
		}
	}

	public Respuesta getActualizaciones()
	{
		// The query runs as a fixed default user with an empty profile, filtered only by the
		// factory's client application.
		FabricaServicios f = J2Entorno.e().obtenerFabrica(this.mFabrica.identificadorEntorno());
		Peticion pt = new Peticion();
		Usuario u = new Usuario("usr", "Usuario default");
		ConfiguracionPerfil cfg = new ConfiguracionPerfil();
		pt.agregarParametro("aplicacionCliente", this.mFabrica.getAplicacionCliente());
		return f.obtenerDatos(pt, u, "srvActualizacionesServer", cfg);
	}

	public int getSegundosVerificacion()
	{
		return mSegundosVerificacion;
	}

	public void setSegundosVerificacion(int segundosVerificacion)
	{
		mSegundosVerificacion = segundosVerificacion;
	}
}
