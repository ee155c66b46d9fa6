package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import com.game.GameConfig;

/**
 * Reads the charge-point list "charge.txt" shipped with the game. The file is UTF-8 text: one
 * "key=value" pair a line, records separated by an empty line. The first record holds the
 * platform keys, each further record one charge point.
 */
final class ChargeConfig {

    /** Answers the records in file order, or null when the file cannot be read. */
    static Hashtable[] load() {
        try {
            InputStream in = ChargeConfig.class.getResourceAsStream(GameConfig.resourcePath + "charge.txt");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            in.close();
            String text = new String(out.toByteArray(), "UTF-8") + "\n";
            Vector records = new Vector();
            Hashtable record = null;
            int start = 0;
            int end;
            while ((end = text.indexOf('\n', start)) != -1) {
                String line = text.substring(start, end).trim();
                start = end + 1;
                int eq = line.indexOf('=');
                if (eq < 0) {
                    // An empty line ends the record.
                    record = null;
                } else {
                    if (record == null) {
                        record = new Hashtable();
                        records.addElement(record);
                    }
                    record.put(line.substring(0, eq), line.substring(eq + 1));
                }
            }
            Hashtable[] result = new Hashtable[records.size()];
            records.copyInto(result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
