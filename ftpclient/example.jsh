// Example of the FTP client library: logs in, lists the remote directory and fetches
// one file into the current directory, in passive mode. Settings come as -R-Dftp.* options (README).
import com.ibm.edi.ftp.client.*;
import com.ibm.edi.ftp.client.util.ConnectInfo;

void print(java.util.List replies) {
    if (replies == null) { System.out.println("failed (see the log above)"); return; }
    for (Object r : replies) System.out.println(((Reply) r).getCode() + " " + ((Reply) r).getText());
}

ConnectInfo info = new ConnectInfo();
info.setHost(System.getProperty("ftp.host", "localhost"));
info.setPort(Integer.getInteger("ftp.port", 21));
ClientImpl client = new ClientImpl();
client.setConnectionMode("PASSIVE");
print(client.login(info, System.getProperty("ftp.user"), System.getProperty("ftp.password")));
print(client.executeFTPCommand("LIST", true));
String file = System.getProperty("ftp.file");
if (file != null) print(client.receiveDocument(new java.io.File(file).getName(), file, "I"));
print(client.logout());
/exit
