/*
 * Stand-in for the WebSphere adapter for FTP's outbound connection factory (not served), for SFTP
 * servers: its connections' interactions execute FTPFileInteractionSpec "Create" and "Overwrite"
 * (directory path, file name) with an FTPInputStreamRecord, writing the record's content to that
 * file on the SFTP server the factory is configured for. The SFTP work is handed on to Apache MINA
 * SSHD's SFTP client. Settings (prefix + name): host, port (22), user, password, keyFile,
 * keyPassword.
 */
package com.ibm.j2ca.ftp;

import com.ibm.j2ca.base.exceptions.DuplicateRecordException;
import com.ibm.j2ca.ftp.record.FTPInputStreamRecord;
import com.ibm.j2ca.ftp.record.FTPStructuredRecord;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.Map;

import javax.naming.Reference;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.Record;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.cci.ResultSetInfo;
import javax.resource.spi.IllegalStateException;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.config.keys.FilePasswordProvider;
import org.apache.sshd.common.keyprovider.FileKeyPairProvider;
import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.client.SftpClientFactory;
import org.apache.sshd.sftp.common.SftpConstants;
import org.apache.sshd.sftp.common.SftpException;

/**
 * Each getConnection call returns a new SFTPConnection, and any ConnectionSpec passed in is
 * ignored. The connection's own SshClient stays unconnected until the first execute asks for
 * sftp(), which calls open. Later executes on that connection reuse the same SftpClient. close
 * closes that client if one was opened, stops the SshClient and makes createInteraction throw
 * IllegalStateException. execute adds a slash between directory (default ".") and file name only
 * when missing, so "out" and "a.txt" give "out/a.txt". Create first stats the path and treats only
 * SSH_FX_NO_SUCH_FILE as absent. Both functions then write with Create and Truncate and return the
 * path as an FTPStructuredRecord.
 */
public class SFTPConnectionFactory implements ConnectionFactory {

    private static final long TIMEOUT = 30000;

    private final String host;
    private final int port;
    private final String user;
    private final String password;
    private final String keyFile;
    private final String keyPassword;
    private Reference reference;

    /** @param settings the settings, each named prefix + name */
    public SFTPConnectionFactory(Map settings, String prefix) {
        host = (String) settings.get(prefix + "host");
        Object p = settings.get(prefix + "port");
        port = p == null ? 22 : Integer.parseInt(p.toString());
        user = (String) settings.get(prefix + "user");
        password = (String) settings.get(prefix + "password");
        keyFile = (String) settings.get(prefix + "keyFile");
        keyPassword = (String) settings.get(prefix + "keyPassword");
    }

    public String getHost() {
        return host;
    }

    public Connection getConnection() throws ResourceException {
        return new SFTPConnection();
    }

    public Connection getConnection(ConnectionSpec spec) throws ResourceException {
        return getConnection();
    }

    public RecordFactory getRecordFactory() throws ResourceException {
        throw new NotSupportedException("no record factory");
    }

    public ResourceAdapterMetaData getMetaData() throws ResourceException {
        throw new NotSupportedException("no metadata");
    }

    public void setReference(Reference reference) {
        this.reference = reference;
    }

    public Reference getReference() {
        return reference;
    }

    /** Opens an SFTP session on the configured server, logged on with the password or the key. */
    SftpClient open(SshClient client) throws IOException {
        client.start();
        ClientSession session = client.connect(user, host, port).verify(TIMEOUT).getSession();
        if (keyFile != null) {
            FileKeyPairProvider keys = new FileKeyPairProvider(Paths.get(keyFile));
            if (keyPassword != null)
                keys.setPasswordFinder(FilePasswordProvider.of(keyPassword));
            for (java.security.KeyPair key : keys.loadKeys(session))
                session.addPublicKeyIdentity(key);
        }
        if (password != null)
            session.addPasswordIdentity(password);
        session.auth().verify(TIMEOUT);
        return SftpClientFactory.instance().createSftpClient(session).singleSessionInstance();
    }

    /** A connection: an SSH client of its own, its SFTP session opened by the first interaction. */
    class SFTPConnection implements Connection {
        private final SshClient client = SshClient.setUpDefaultClient();
        private SftpClient sftp;
        private boolean closed;

        public Interaction createInteraction() throws ResourceException {
            if (closed)
                throw new IllegalStateException("connection closed");
            return new SFTPInteraction(this);
        }

        SftpClient sftp() throws IOException {
            if (sftp == null)
                sftp = open(client);
            return sftp;
        }

        public LocalTransaction getLocalTransaction() throws ResourceException {
            throw new NotSupportedException("no transactions");
        }

        public ConnectionMetaData getMetaData() throws ResourceException {
            throw new NotSupportedException("no metadata");
        }

        public ResultSetInfo getResultSetInfo() throws ResourceException {
            throw new NotSupportedException("no result sets");
        }

        public void close() throws ResourceException {
            closed = true;
            try {
                if (sftp != null)
                    sftp.close();
                client.stop();
            } catch (IOException e) {
                throw new ResourceException(e);
            }
        }
    }

    /** Executes "Create" (refused when the file exists) and "Overwrite" of one remote file. */
    static class SFTPInteraction implements Interaction {
        private final SFTPConnection connection;

        SFTPInteraction(SFTPConnection connection) {
            this.connection = connection;
        }

        public Record execute(InteractionSpec spec, Record input) throws ResourceException {
            FTPFileInteractionSpec file = (FTPFileInteractionSpec) spec;
            String function = file.getFunctionName();
            if (!"Create".equals(function) && !"Overwrite".equals(function))
                throw new NotSupportedException("function " + function);
            String dir = file.getDirectoryPath() == null ? "." : file.getDirectoryPath();
            String path = dir.endsWith("/") ? dir + file.getFilename() : dir + "/" + file.getFilename();
            try {
                SftpClient sftp = connection.sftp();
                if ("Create".equals(function) && exists(sftp, path))
                    throw new DuplicateRecordException(path + " exists");
                try (OutputStream out = sftp.write(path, SftpClient.OpenMode.Write, SftpClient.OpenMode.Create,
                        SftpClient.OpenMode.Truncate)) {
                    ((FTPInputStreamRecord) input).getInputStream().transferTo(out);
                }
                return new FTPStructuredRecord(path);
            } catch (IOException e) {
                throw new ResourceException("SFTP " + function + " of " + path + " failed", e);
            }
        }

        private static boolean exists(SftpClient sftp, String path) throws IOException {
            try {
                sftp.stat(path);
                return true;
            } catch (SftpException e) {
                if (e.getStatus() == SftpConstants.SSH_FX_NO_SUCH_FILE)
                    return false;
                throw e;
            }
        }

        public boolean execute(InteractionSpec spec, Record input, Record output) throws ResourceException {
            throw new NotSupportedException("no output records");
        }

        public javax.resource.cci.ResourceWarning getWarnings() {
            return null;
        }

        public void clearWarnings() {
        }

        public Connection getConnection() {
            return connection;
        }

        public void close() {
        }
    }
}
