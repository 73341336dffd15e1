/*
 * The image effects of the server's stand-in (see ApiServer): real, simple changes of a picture,
 * named in data/effects.json per feature type and style: colour filters, a two-picture blend, an
 * age fade, a score of the picture, and short videos made of the picture (H.264 MP4, by JCodec).
 */
package server;

import com.google.gson.JsonObject;
import org.jcodec.api.awt.AWTSequenceEncoder;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class Effects {
    private static final int FRAMES = 24;
    private static final int FPS = 12;
    private static final int VIDEO_SIDE = 480;

    private Effects() {
    }

    /** A colour filter or a mirror, pixel by pixel. */
    static BufferedImage filter(BufferedImage image, String name) {
        int width = image.getWidth();
        int height = image.getHeight();
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] range = name.equals("contrast") ? lumaRange(image) : null;
        int background = image.getRGB(0, 0);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(name.equals("mirror") ? width - 1 - x : x, y);
                int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                int l = luma(rgb);
                switch (name) {
                    case "mirror": break;
                    case "invert": r = 255 - r; g = 255 - g; b = 255 - b; break;
                    case "grey": r = l; g = l; b = l; break;
                    case "sepia":
                        int sr = (int) (0.393 * r + 0.769 * g + 0.189 * b), sg = (int) (0.349 * r + 0.686 * g + 0.168 * b);
                        b = (int) (0.272 * r + 0.534 * g + 0.131 * b); r = sr; g = sg;
                        break;
                    case "posterize": r = r / 64 * 64 + 32; g = g / 64 * 64 + 32; b = b / 64 * 64 + 32; break;
                    case "brighten": r += (255 - r) / 4; g += (255 - g) / 4; b += (255 - b) / 4; break;
                    case "contrast":
                        int span = Math.max(1, range[1] - range[0]);
                        r = (r - range[0]) * 255 / span; g = (g - range[0]) * 255 / span; b = (b - range[0]) * 255 / span;
                        break;
                    case "cutout":
                        if (distance(rgb, background) < 60) { r = 255; g = 255; b = 255; }
                        break;
                    default: throw new ApiServer.Failure(500, "no effect " + name);
                }
                out.setRGB(x, y, rgb(r, g, b));
            }
        }
        return out;
    }

    /** Older looks more faded: the picture moves toward its sepia by age / 80. */
    static BufferedImage age(BufferedImage image, int age) {
        return mix(image, filter(image, "sepia"), Math.min(Math.max(age, 0), 80) / 80.0);
    }

    /** Two faces in one: the second picture, fitted to the first, half over it. */
    static BufferedImage blend(BufferedImage first, BufferedImage second) {
        return mix(first, scaled(second, first.getWidth(), first.getHeight()), 0.5);
    }

    /**
     * Scores out of 100: detail (sharpness, the mean step between neighbours), aesthetics (contrast,
     * the spread of brightness), luma (mean brightness) and face (the share of skin-toned pixels).
     */
    static JsonObject score(BufferedImage image) {
        long pixels = (long) image.getWidth() * image.getHeight();
        double sum = 0, squares = 0, steps = 0, skin = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int l = luma(rgb);
                sum += l;
                squares += (double) l * l;
                if (x > 0) steps += Math.abs(l - luma(image.getRGB(x - 1, y)));
                int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                if (r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15) skin++;
            }
        }
        double mean = sum / pixels;
        double spread = Math.sqrt(Math.max(0, squares / pixels - mean * mean));
        JsonObject score = new JsonObject();
        score.addProperty("score_detail", Math.min(100, steps / pixels * 4));
        score.addProperty("score_aesthetics_v2", Math.min(100, spread / 1.28));
        score.addProperty("score_luma", mean / 2.55);
        score.addProperty("score_face", skin * 100 / pixels);
        return score;
    }

    /** A two-second MP4 of the picture: zooming in, zooming in and out (dolly), or flowing sideways (pan). */
    static byte[] video(BufferedImage image, String kind) throws IOException {
        double fit = Math.min(1, (double) VIDEO_SIDE / Math.max(image.getWidth(), image.getHeight()));
        int width = (int) (image.getWidth() * fit) / 2 * 2;
        int height = (int) (image.getHeight() * fit) / 2 * 2;
        File file = File.createTempFile("effect", ".mp4");
        try {
            AWTSequenceEncoder encoder = AWTSequenceEncoder.createSequenceEncoder(file, FPS);
            for (int i = 0; i < FRAMES; i++) {
                double t = (double) i / (FRAMES - 1);
                double zoom = kind.equals("zoom") ? 1 + 0.3 * t : kind.equals("dolly") ? 1 + 0.3 * (1 - Math.abs(2 * t - 1)) : 1;
                int shift = kind.equals("pan") ? (int) (width * t) : 0;
                BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
                Graphics2D g = frame.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                int w = (int) (width * zoom), h = (int) (height * zoom);
                int left = (width - w) / 2 - shift, top = (height - h) / 2;
                g.drawImage(image, left, top, w, h, null);
                if (shift > 0) g.drawImage(image, left + width, top, w, h, null);
                g.dispose();
                encoder.encodeImage(frame);
            }
            encoder.finish();
            return Files.readAllBytes(file.toPath());
        } finally {
            Files.deleteIfExists(file.toPath());
        }
    }

    private static BufferedImage mix(BufferedImage a, BufferedImage b, double share) {
        BufferedImage out = new BufferedImage(a.getWidth(), a.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                int p = a.getRGB(x, y), q = b.getRGB(x, y);
                out.setRGB(x, y, rgb(part(p, 16, q, share), part(p, 8, q, share), part(p, 0, q, share)));
            }
        }
        return out;
    }

    private static int part(int p, int shift, int q, double share) {
        return (int) Math.round(((p >> shift) & 0xff) * (1 - share) + ((q >> shift) & 0xff) * share);
    }

    private static BufferedImage scaled(BufferedImage image, int width, int height) {
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return out;
    }

    private static int[] lumaRange(BufferedImage image) {
        int low = 255, high = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int l = luma(image.getRGB(x, y));
                low = Math.min(low, l);
                high = Math.max(high, l);
            }
        }
        return new int[]{low, high};
    }

    private static int luma(int rgb) {
        return (int) (0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff));
    }

    private static int distance(int p, int q) {
        return Math.abs(((p >> 16) & 0xff) - ((q >> 16) & 0xff)) + Math.abs(((p >> 8) & 0xff) - ((q >> 8) & 0xff)) + Math.abs((p & 0xff) - (q & 0xff));
    }

    private static int rgb(int r, int g, int b) {
        return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(int c) {
        return Math.max(0, Math.min(255, c));
    }
}
