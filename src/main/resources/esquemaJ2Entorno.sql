-- Esquema de J2Entorno. Conectado como usuario descyfiles, las tablas quedan en el esquema DESCYFILES.
create table servidorJ2Entorno (
    id integer not null primary key,
    identificador varchar(50),
    direccion varchar(100),
    puerto varchar(10),
    claseImplConexion varchar(200),
    claseImplFabricas varchar(200),
    recursoEscuchador varchar(200),
    claseImplContexto varchar(200)
);
create table clienteServidorEntorno (
    id integer not null primary key,
    idServidorJ2Entorno integer,
    hostCliente varchar(100),
    appCliente varchar(50),
    segundosActualizar integer
);
create table fabricaJ2Entorno (
    id integer not null primary key,
    claseImplementacion varchar(200)
);
create table implementacionFabrica (
    idServidorJ2Entorno integer,
    idFabricaJ2Entorno integer,
    rutaImplementacion varchar(500)
);
create table actualizacionServer (
    id integer generated always as identity primary key,
    idServidorJ2Entorno integer,
    idClienteServidorEntorno integer,
    estado char(1) default 'N',
    horaActualizacionCliente timestamp
);
create table recursoIntegrado (
    id integer not null primary key,
    nombre varchar(50),
    recurso varchar(200),
    claseImplementacion varchar(200)
);
