/*
 * Stand-in for the WebSphere adapter for FTP's inbound polling (not served), for SFTP servers: every
 * poll interval it lists a directory on the SFTP server of a connection factory, retrieves each file
 * into its event directory (the local folder named after the activation specification), with a
 * 24-character unique suffix, removes it from the server and hands it to the message endpoint as an
 * FTPInputStreamRecord through onNotification. A file whose delivery fails stays on the server for the
 * next poll. Settings (prefix + name): directory (the remote one), eventDirectory, activationSpec,
 * pollInterval (ms, 5000), contentType (application/octet-stream), encoding.
 */
package com.ibm.j2ca.ftp;

import com.ibm.j2ca.base.ExtendedInboundListener;
import com.ibm.j2ca.ftp.record.FTPInputStreamRecord;

import commonj.connector.runtime.InboundInteractionSpec;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.sftp.client.SftpClient;

public class SFTPInboundAdapter {

    private static final Logger LOG = Logger.getLogger(SFTPInboundAdapter.class.getName());
    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis() * 1000);

    private final SFTPConnectionFactory factory;
    private final String directory;
    private final File eventDirectory;
    private final long pollInterval;
    private final String contentType;
    private final String encoding;
    private ScheduledExecutorService poller;

    public SFTPInboundAdapter(SFTPConnectionFactory factory, Map settings, String prefix) {
        this.factory = factory;
        directory = (String) settings.get(prefix + "directory");
        eventDirectory = new File((String) settings.get(prefix + "eventDirectory"), (String) settings.get(prefix + "activationSpec"));
        Object interval = settings.get(prefix + "pollInterval");
        pollInterval = interval == null ? 5000 : Long.parseLong(interval.toString());
        Object type = settings.get(prefix + "contentType");
        contentType = type == null ? "application/octet-stream" : type.toString();
        encoding = (String) settings.get(prefix + "encoding");
    }

    /** Starts polling for the endpoint. */
    public synchronized void start(final ExtendedInboundListener endpoint) {
        eventDirectory.mkdirs();
        poller = Executors.newSingleThreadScheduledExecutor();
        poller.scheduleWithFixedDelay(new Runnable() {
            public void run() {
                poll(endpoint);
            }
        }, 0, pollInterval, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (poller != null)
            poller.shutdownNow();
        poller = null;
    }

    void poll(ExtendedInboundListener endpoint) {
        SshClient client = SshClient.setUpDefaultClient();
        try (SftpClient sftp = factory.open(client)) {
            for (SftpClient.DirEntry entry : sftp.readDir(directory)) {
                if (!entry.getAttributes().isRegularFile())
                    continue;
                String remote = directory + "/" + entry.getFilename();
                String local = entry.getFilename() + String.format("_%023d", SEQUENCE.incrementAndGet());
                try (InputStream in = sftp.read(remote)) {
                    Files.copy(in, new File(eventDirectory, local).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                try {
                    endpoint.onNotification(new InboundInteractionSpec() {
                    }, new FTPInputStreamRecord(eventDirectory.getPath(), local, factory.getHost(), encoding, contentType));
                    sftp.remove(remote);
                } catch (Exception e) {
                    new File(eventDirectory, local).delete();
                    LOG.log(Level.WARNING, "Delivery of " + remote + " failed; it stays on the server", e);
                }
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "Polling " + directory + " on " + factory.getHost() + " failed", e);
        } finally {
            client.stop();
        }
    }
}
