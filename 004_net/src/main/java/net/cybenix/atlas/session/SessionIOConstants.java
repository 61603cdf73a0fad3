/*
 * Message keys for severe errors while fetching a session from files, directories, URIs and HTTP
 * hosts. As interface fields they are implicitly public static final, and SessionIO inherits them
 * by implementing this interface.
 */
package net.cybenix.atlas.session;

public interface SessionIOConstants {

    public String SEVERE_SESSIONIO_FILEEXCEPTION = "severe.sessionio.fileexception";
    public String SEVERE_SESSIONIO_MISSINGFILEEXCEPTION = "severe.sessionio.missingfileexception";
    public String SEVERE_SESSIONIO_DIRECTORYEXCEPTION = "severe.sessionio.directoryexception";
    /**
     * The constant name is spelled UNKOWN while its value reads unknown; refer to it by the name
     * as written.
     */
    public String SEVERE_SESSIONIO_UNKOWNURI = "severe.sessionio.unknownuri";
    public String SEVERE_SESSIONIO_ILLEGALURIEXCEPTION = "severe.sessionio.illegaluriexception";
    public String SEVERE_SESSIONIO_UNKOWNPROTOCOL = "severe.sessionio.unknownprotocol";
    public String SEVERE_SESSIONIO_HTTPNOTFOUND = "severe.sessionio.httpnotfound";
    public String SEVERE_SESSIONIO_REPONSECODE = "severe.sessionio.reponsecode";
    public String SEVERE_SESSIONIO_HOST = "severe.sessionio.host";
    public String SEVERE_SESSIONIO_TRANSFERT = "severe.sessionio.transfert";

}
