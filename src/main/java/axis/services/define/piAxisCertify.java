package axis.services.define;

/**
 * Certificate sign-on used by AxisWizardSession: the session hands server steps to onCertify and
 * sends what it returns as AXISENCA; certify signs outgoing TR data.
 */
public interface piAxisCertify {
    interface OnCertifyEventListener {
        /** ev 1: send body as AXISENCA, 2: error text, 3: error text to show, 4: exit */
        void OnCertify(int ev, Object body, int size, int channel);
    }

    void certifyId(byte[] identity);

    byte[] onCertify(byte[] data, int length, String key, int exist);

    int certify(byte[] data, byte[] ret, int flag);

    boolean certifyErr(String result);

    void certifyEx();

    void setOnCertifyEventListener(OnCertifyEventListener listener);
}
