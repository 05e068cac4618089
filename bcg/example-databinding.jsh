// Example of the back-end JMS data binding as Process Server's JMS import/export calls
// it: a JMS text message made from the file -R-Dmessage.file (a transport envelope, or plain XML) with
// the x-aux headers -R-Dsender, -R-Dreceiver and -R-DcontentType is read into a business object,
// which is printed and written back into a new JMS message.
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import org.apache.activemq.command.ActiveMQTextMessage;
import com.ibm.bcg.dataBinding.BCGBackEndIntegrationJMSDataBindingImpl;

void print(String indent, DataObject o) {
    System.out.println(indent + o.getType().getName());
    for (Object p : o.getInstanceProperties()) {
        Property prop = (Property) p;
        if (!o.isSet(prop)) continue;
        for (Object v : prop.isMany() ? o.getList(prop) : java.util.List.of(o.get(prop))) {
            if (v instanceof DataObject) { System.out.print(indent + "  " + prop.getName() + ": "); print(indent + "  ", (DataObject) v); }
            else System.out.println(indent + "  " + prop.getName() + " = " + (v instanceof byte[] ? new String((byte[]) v) : v));
        }
    }
}

ActiveMQTextMessage in = new ActiveMQTextMessage();
in.setText(java.nio.file.Files.readString(java.nio.file.Path.of(System.getProperty("message.file", "bcg/example-envelope.xml"))));
in.setStringProperty("x_aux_sender_id", System.getProperty("sender", "123456789"));
in.setStringProperty("x_aux_receiver_id", System.getProperty("receiver", "987654321"));
in.setStringProperty("content_type", System.getProperty("contentType", "application/xml; charset=UTF-8"));
BCGBackEndIntegrationJMSDataBindingImpl binding = new BCGBackEndIntegrationJMSDataBindingImpl();
binding.read(in);
print("", binding.getDataObject());

BCGBackEndIntegrationJMSDataBindingImpl back = new BCGBackEndIntegrationJMSDataBindingImpl();
back.setDataObject(binding.getDataObject());
ActiveMQTextMessage out = new ActiveMQTextMessage();
back.write(out);
System.out.println("written message properties: " + out.getProperties());
System.out.println("written message text: " + out.getText());
/exit
