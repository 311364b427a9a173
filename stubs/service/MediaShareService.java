/*
 * Stand-in for the remote media-share service that ServerApi calls (www.media-share.example:8215).
 * It speaks the wire format of ServiceCall and ObjectSerializer, keeps its users in memory and
 * reads its cams from a data file (stubs/cams.txt). A cam's owner is played as an echo peer.
 * Start: java -cp target/classes service.MediaShareService [cams file] [port]
 */
package service;

import SollaVo.XCamService.Buddy;
import SollaVo.XCamService.CaptureFrame;
import SollaVo.XCamService.WebCam;
import SollaVo.XCamService.XFile;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;

import unnamed.DataReader;
import unnamed.LittleEndianWriter;
import unnamed.ObjectSerializer;

public class MediaShareService {
    static final int SERVICE_ID = 379360455;

    static class Cam {
        long id;
        String name;
        String owner;
        boolean online;
        int mode;
        boolean open;
        Map<String, Long> files = new LinkedHashMap<String, Long>();
        int frames;
        Set<String> requested = new HashSet<String>();
    }

    static class User {
        long id;
        String name;
        String password;
        Set<Long> buddies = new HashSet<Long>();
    }

    private final Map<Long, Cam> cams = new LinkedHashMap<Long, Cam>();
    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<Long, User> usersById = new HashMap<Long, User>();
    /** lines and voice clips from a cam waiting for a user, under "user:cam" */
    private final Map<String, List<String>> lines = new HashMap<String, List<String>>();
    private final Map<String, byte[]> clips = new HashMap<String, byte[]>();
    /**
     * when each user last got a frame of each cam: a cam draws two frames a second, as fast as
     * StreamCanvas shows them once it has five queued, so its queue neither runs dry nor grows
     */
    private final Map<String, Long> lastFrames = new HashMap<String, Long>();
    public MediaShareService(String camsFile) throws Exception {
        BufferedReader in = new BufferedReader(new FileReader(camsFile));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.trim().length() == 0 || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            Cam cam = new Cam();
            cam.id = Long.parseLong(f[0]);
            cam.name = f[1];
            cam.owner = f[2];
            cam.online = f[3].equals("1");
            cam.mode = Integer.parseInt(f[4]);
            cam.open = f[5].equals("1");
            for (String file : f[6].split(",")) {
                if (file.length() > 0) {
                    int colon = file.lastIndexOf(':');
                    cam.files.put(file.substring(0, colon), Long.valueOf(file.substring(colon + 1)));
                }
            }
            cams.put(cam.id, cam);
        }
        in.close();
    }

    public void start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        byte[] reply;
        try {
            String header = exchange.getRequestHeaders().getFirst("IX-M4J");
            reply = encode(call(exchange.getRequestBody(), header != null && header.endsWith("/1")));
        } catch (Exception e) {
            reply = failure(e.getMessage());
        }
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    static byte[] failure(String message) throws java.io.IOException {
        try {
            byte[] bytes = ObjectSerializer.serialize(String.valueOf(message));
            bytes[0] = ObjectSerializer.TYPE_EXCEPTION;
            return bytes;
        } catch (Exception e) {
            throw new java.io.IOException(e);
        }
    }

    /** ObjectSerializer writes no Vector: it goes as TYPE_VECTOR, a little-endian short count, then the values. */
    static byte[] encode(Object value) throws Exception {
        if (!(value instanceof Vector)) {
            return ObjectSerializer.serialize(value);
        }
        Vector<?> vector = (Vector<?>) value;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        LittleEndianWriter out = new LittleEndianWriter(bytes);
        out.writeByte(ObjectSerializer.TYPE_VECTOR);
        out.writeShort(vector.size());
        for (Object element : vector) {
            out.writeBytes(encode(element));
        }
        return bytes.toByteArray();
    }

    synchronized Object call(InputStream body, boolean png) throws Exception {
        DataReader in = new DataReader(body);
        in.readByte();
        if (in.readInt() != SERVICE_ID) throw new Exception("Unknown service");
        int operation = in.readByte();
        Object[] a = new Object[in.readByte()];
        for (int i = 0; i < a.length; i++) {
            a[i] = ObjectSerializer.readValue(in);
        }
        if (operation != 14 && operation != 28) {
            // answers take a moment, as over a phone network: MicroEmulator queues the screen that
            // a call's caller shows first but shows an alert at once, so an instant answer's alert
            // could end up hidden. A stream's frames and voice clips come at once.
            Thread.sleep(100);
        }
        switch (operation) {
        case 4: return register((String) a[0], (String) a[1]);
        case 5: {
            User user = users.get(a[0]);
            if (user == null || !user.password.equals(a[1])) throw new Exception("Invalid user name or password");
            return user.id;
        }
        case 45: return null;
        case 39: return new Vector<Object>();
        case 44: {
            int online = 0, all = 0;
            for (Cam cam : cams.values()) {
                if (cam.open) {
                    all++;
                    if (cam.online) online++;
                }
            }
            return new String[] {"" + online, "" + all};
        }
        case 11: {
            long id = (Long) a[0];
            User user = user(Math.abs(id));
            Vector<Object> result = new Vector<Object>();
            int online = 0;
            for (Long camId : user.buddies) {
                Cam cam = cams.get(camId);
                if (cam.online) online++;
                if (id > 0) result.add(webCam(cam));
            }
            if (id < 0) {
                // a negated id asks for the counts: buddies online and buddies in all
                result.add("" + online);
                result.add("" + user.buddies.size());
            }
            return result;
        }
        case 42: {
            Vector<Object> result = new Vector<Object>();
            for (Cam cam : cams.values()) {
                if (cam.open) result.add(webCam(cam));
            }
            return result;
        }
        case 21: {
            String text = ((String) a[1]).toLowerCase();
            Vector<Object> result = new Vector<Object>();
            for (Cam cam : cams.values()) {
                if (result.size() < (Integer) a[2] && cam.owner.toLowerCase().contains(text)) {
                    Buddy buddy = new Buddy();
                    buddy.id = cam.id;
                    buddy.name = cam.owner;
                    buddy.online = cam.online;
                    result.add(buddy);
                }
            }
            return result;
        }
        case 16: {
            User sender = user((Long) a[1]);
            Cam recipient = cam((Long) a[2]);
            System.out.println("message " + a[0] + " from " + sender.name + " to " + recipient.owner + ": " + a[3] + ": " + a[4]);
            if ((Integer) a[0] == 1) sender.buddies.add(recipient.id);
            return null;
        }
        case 19: {
            String[] ids = (String[]) a[2];
            byte[] result = new byte[ids.length];
            for (int i = 0; i < ids.length; i++) {
                Cam cam = cams.get(Long.valueOf(ids[i]));
                result[i] = (byte) (cam != null && cam.online ? 1 : 0);
            }
            return result;
        }
        case 12: return cam((Long) a[1]).mode;
        case 14: return frame((Long) a[0], onlineCam((Long) a[1]), png);
        case 10: {
            Cam cam = cam((Long) a[1]);
            waiting((Long) a[0] + ":" + cam.id).add(cam.owner + ": " + a[2]);
            return null;
        }
        case 27: {
            clips.put(-(Long) a[0] + ":" + cam((Long) a[1]).id, (byte[]) a[2]);
            return null;
        }
        case 28: {
            byte[] clip = clips.remove(-(Long) a[0] + ":" + a[1]);
            if (clip == null) throw new Exception("No voice message waiting");
            return clip;
        }
        case 33: {
            Cam cam = cam((Long) a[0]);
            Vector<Object> result = new Vector<Object>();
            for (Map.Entry<String, Long> file : cam.files.entrySet()) {
                XFile xfile = new XFile();
                xfile.id = cam.id;
                xfile.fileName = file.getKey();
                xfile.size = file.getValue();
                result.add(xfile);
            }
            return result;
        }
        case 35: cam((Long) a[1]); return null;
        case 34: cam((Long) a[0]).requested.add((String) a[1]); return null;
        case 37: {
            Cam cam = cam((Long) a[0]);
            return cam.online && cam.files.containsKey(a[1]) && cam.requested.contains(a[1]);
        }
        case 13: cam((Long) a[1]).requested.clear(); return null;
        default: throw new Exception("Unknown operation " + operation);
        }
    }

    private Long register(String name, String password) throws Exception {
        if (name == null || name.length() == 0 || password == null || password.length() == 0) {
            throw new Exception("Please enter a user name and a password");
        }
        User user = users.get(name);
        if (user == null) {
            user = new User();
            user.id = usersById.size() + 1;
            user.name = name;
            user.password = password;
            users.put(name, user);
            usersById.put(user.id, user);
        } else if (!user.password.equals(password)) {
            throw new Exception("This user name is taken, please choose another");
        }
        return user.id;
    }

    private User user(long id) throws Exception {
        User user = usersById.get(id);
        if (user == null) throw new Exception("Unknown user");
        return user;
    }

    private Cam cam(long id) throws Exception {
        Cam cam = cams.get(id);
        if (cam == null) throw new Exception("Unknown cam");
        return cam;
    }

    private Cam onlineCam(long id) throws Exception {
        Cam cam = cam(id);
        if (!cam.online) throw new Exception(cam.name + " is offline");
        return cam;
    }

    private List<String> waiting(String key) {
        List<String> list = lines.get(key);
        if (list == null) {
            list = new ArrayList<String>();
            lines.put(key, list);
        }
        return list;
    }

    private static WebCam webCam(Cam cam) {
        WebCam webCam = new WebCam();
        webCam.online = cam.online;
        webCam.name = cam.name;
        webCam.id = cam.id;
        webCam.owner = cam.owner;
        webCam.quality = cam.mode;
        return webCam;
    }

    /** A newly drawn frame in StreamPoller's layout, if one is due, with the lines and the clip waiting for the user. */
    private CaptureFrame frame(long userId, Cam cam, boolean png) throws Exception {
        CaptureFrame frame = new CaptureFrame();
        String key = userId + ":" + cam.id;
        List<String> waiting = lines.remove(key);
        if (waiting != null) frame.messages = waiting.toArray(new String[0]);
        frame.hasVoiceMessage = clips.containsKey(key);
        Long last = lastFrames.get(key);
        if (last != null && System.currentTimeMillis() - last < 500) return frame;
        lastFrames.put(key, System.currentTimeMillis());

        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x305070));
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.WHITE);
        g.drawString(cam.name, 10, 50);
        g.drawString("frame " + (++cam.frames), 10, 70);
        g.dispose();
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        ImageIO.write(image, png ? "png" : "jpg", encoded);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        LittleEndianWriter out = new LittleEndianWriter(data);
        out.writeByte(1);
        out.writeShort(encoded.size());
        out.writeBytes(encoded.toByteArray());
        frame.data = data.toByteArray();
        return frame;
    }

    public static void main(String[] args) throws Exception {
        MediaShareService service = new MediaShareService(args.length > 0 ? args[0] : "stubs/cams.txt");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8215;
        service.start(port);
        System.out.println("Media share service stand-in listening on port " + port);
    }
}
