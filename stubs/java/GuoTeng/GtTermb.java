/* Stand-in for the GuoTeng ID-card reader library (GuoTeng.GtTermb, native libGtTermb, a device SDK
 * no registry serves). A run attaches the reader to a serial port (attach) and lays a card on it
 * (putCard: the card's text as the reader gives it, and its photo as a 102x126 BMP or null).
 * Authenticate finds and selects the card, ReadCard1 hands its text (GBK) and photo out. Unlike
 * the vendor's class, Authenticate returns its status, as IdentifyCardManager reads it. */
package GuoTeng;

import java.nio.charset.Charset;

public class GtTermb {

    private static String attachedPort;
    private static String cardText;
    private static byte[] cardPhoto;
    private static boolean open;
    private static boolean authenticated;

    /** Attaches the reader so that it answers on {@code port}; null takes it away. */
    public static synchronized void attach(String port) {
        attachedPort = port;
        if (port == null) {
            open = false;
        }
    }

    /**
     * Lays a card on the reader: its text "name|sex|nation|yyyyMMdd|address|ID number|office|
     * yyyyMMdd-yyyyMMdd|" and its photo (BMP bytes, may be null). A null text takes it away.
     */
    public static synchronized void putCard(String text, byte[] photoBmp) {
        cardText = text;
        cardPhoto = photoBmp;
        authenticated = false;
    }

    /** Opens the serial port: 1 when the reader answers on it, 0 when not. */
    public static synchronized int InitComm1(String port) {
        open = port != null && port.equals(attachedPort);
        return open ? 1 : 0;
    }

    public static synchronized void CloseComm() {
        open = false;
        authenticated = false;
    }

    /** Finds and selects the card: 1 when a card answered, 0 when not. */
    public static synchronized int Authenticate() {
        authenticated = open && cardText != null;
        return authenticated ? 1 : 0;
    }

    /** Reads the selected card into txt (GBK text), wlt and bmp: 1 when read, 0 when not. */
    public static synchronized int ReadCard1(byte[] txt, byte[] wlt, byte[] bmp) {
        if (!open || !authenticated || cardText == null) {
            return 0;
        }
        authenticated = false;
        byte[] text = cardText.getBytes(Charset.forName("GBK"));
        System.arraycopy(text, 0, txt, 0, Math.min(text.length, txt.length));
        if (cardPhoto != null) {
            System.arraycopy(cardPhoto, 0, bmp, 0, Math.min(cardPhoto.length, bmp.length));
        }
        return 1;
    }
}
