/*
 * Stand-in answers for the book covers of the server's replacement: each catalogue book's cover
 * (its bookCoverURL under /GoodBooks/, where the client's ApiClient.buildSubdomainUrl puts a
 * relative cover path) is a small generated PNG, plain placeholder art coloured per book.
 */
package server;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

public final class CoverRoutes {

    private CoverRoutes() {
    }

    /** The cover's full URL, as the client builds it from a relative bookCoverURL. */
    static String url(JsonObject b) {
        return "http://d.shelfapp.example/GoodBooks/" + StubServer.str(b, "bookCoverURL");
    }

    static void register(StubServer s) {
        for (final JsonObject b : s.books) {
            if (!StubServer.str(b, "bookCoverURL").isEmpty()) {
                s.on("/GoodBooks/" + StubServer.str(b, "bookCoverURL"), p -> cover(StubServer.str(b, "bookID")));
            }
        }
    }

    static byte[] cover(String bookId) throws Exception {
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((bookId.hashCode() & 0xff) / 255f, 0.35f, 0.8f));
        g.fillRect(0, 0, 120, 160);
        g.setColor(Color.WHITE);
        g.fillRect(12, 50, 96, 36);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }
}
