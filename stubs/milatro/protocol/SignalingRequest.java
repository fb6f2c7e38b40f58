/* Stand-in for the Milatro video call SDK (not served): a signaling request and its fields. */
package protocol;

import java.util.HashMap;
import java.util.Map;

public class SignalingRequest {
    public final RequestType type;
    private final Map<String, Object> fields = new HashMap<String, Object>();

    public SignalingRequest(RequestType type) {
        this.type = type;
    }

    public void put(String name, Object value) {
        fields.put(name, value);
    }

    public Object get(String name) {
        return fields.get(name);
    }
}
