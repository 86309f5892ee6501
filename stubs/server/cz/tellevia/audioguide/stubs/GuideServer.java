/*
 * Stand-in for the servers the app calls (the guide editor, the download and file-size services
 * and the directions service), answering from one folder of guide files. The stubs/hosts file,
 * given to the JVM as -Djdk.net.hosts.file, points the app's host names at 127.0.0.1, where this
 * server listens on port 80.
 *
 * The folder is laid out from stubs/guide at start: the XML files are copied, and each
 * <name>.dda.txt (a list of entry files in stubs/guide/media) is packed into the data archive
 * <name>.dda, its entries enciphered with the app's own EncryptedFileInputStream.
 */
package cz.tellevia.audioguide.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import cz.tellevia.audioguide.data.EncryptedFileInputStream;
import cz.tellevia.audioguide.znojmo.CipherMode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class GuideServer
{
    private static HttpServer running;
    private static File folder;

    /**
     * Lays out the guide folder and starts the server once; later calls return the same folder.
     */
    public static synchronized File start() throws IOException
    {
        if (running != null)
            return folder;
        folder = new File("target/guide-server");
        layOut(new File("stubs/guide"), folder);
        running = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
        running.createContext("/getxmlversion.aspx", exchange -> answer(exchange, xmlVersion(form(exchange).get("reqXml"))));
        running.createContext("/getfilesize.aspx", exchange -> answer(exchange, fileSize(form(exchange).get("reqFile"))));
        running.createContext("/downloadxml.aspx", GuideServer::download);
        running.createContext("/download.aspx", GuideServer::download);
        running.createContext("/maps/api/directions/json", exchange -> answer(exchange, directions(query(exchange))));
        running.start();
        return folder;
    }

    static void layOut(File source, File target) throws IOException
    {
        target.mkdirs();
        for (File file : source.listFiles())
        {
            String name = file.getName();
            if (name.endsWith(".xml"))
                Files.copy(file.toPath(), new File(target, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            else if (name.endsWith(".dda.txt"))
                pack(new File(source, "media"), Files.readAllLines(file.toPath()),
                        new File(target, name.substring(0, name.length() - 4)));
        }
    }

    /**
     * Writes a data archive: a long (where the index ends), a 116-byte index entry per file (its
     * name by writeUTF in a 100-byte slot, its offset and size), then the entries, enciphered.
     */
    static void pack(File media, List<String> entries, File archive) throws IOException
    {
        entries.removeIf(String::isBlank);
        long[] offsets = new long[entries.size()];
        long[] sizes = new long[entries.size()];
        try (RandomAccessFile out = new RandomAccessFile(archive, "rw"))
        {
            out.setLength(0);
            long indexEnd = 8 + 116L * entries.size();
            out.writeLong(indexEnd);
            long offset = indexEnd;
            for (int i = 0; i < entries.size(); i++)
            {
                byte[] data = Files.readAllBytes(new File(media, entries.get(i).trim()).toPath());
                offsets[i] = offset;
                sizes[i] = data.length;
                out.seek(8 + 116L * i);
                out.writeUTF(entries.get(i).trim());
                out.seek(8 + 116L * i + 100);
                out.writeLong(offset);
                out.writeLong(data.length);
                out.seek(offset);
                out.write(data);
                offset += data.length;
            }
        }
        for (int i = 0; i < entries.size(); i++)
        {
            byte[] enciphered;
            try (EncryptedFileInputStream in = new EncryptedFileInputStream(archive, CipherMode.ENCRYPT_MODE, offsets[i], sizes[i]))
            {
                in.skip(offsets[i]);
                in.mark((int) sizes[i]);
                enciphered = in.readAllBytes();
            }
            try (RandomAccessFile out = new RandomAccessFile(archive, "rw"))
            {
                out.seek(offsets[i]);
                out.write(enciphered);
            }
        }
    }

    /**
     * @return "version;size" of the newest <reqXml>_vr_<version>.xml, or "" where there is none
     */
    static String xmlVersion(String reqXml)
    {
        int newest = -1;
        for (String name : folder.list())
        {
            if (name.startsWith(reqXml + "_vr_") && name.endsWith(".xml"))
                newest = Math.max(newest, Integer.parseInt(name.substring(reqXml.length() + 4, name.length() - 4)));
        }
        return newest < 0 ? "" : newest + ";" + new File(folder, reqXml + "_vr_" + newest + ".xml").length();
    }

    static String fileSize(String reqFile)
    {
        File file = reqFile == null ? null : new File(folder, new File(reqFile).getName());
        return file != null && file.isFile() ? String.valueOf(file.length()) : "-1";
    }

    /**
     * Answers the requested file's bytes from the downloadFrom offset.
     */
    static void download(HttpExchange exchange) throws IOException
    {
        Map<String, String> form = form(exchange);
        File file = new File(folder, new File(String.valueOf(form.get("reqFile"))).getName());
        if (!file.isFile())
        {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long from = form.containsKey("downloadFrom") ? Long.parseLong(form.get("downloadFrom")) : 0;
        from = Math.min(Math.max(0, from), file.length());
        exchange.sendResponseHeaders(200, file.length() - from == 0 ? -1 : file.length() - from);
        try (InputStream in = Files.newInputStream(file.toPath()); OutputStream out = exchange.getResponseBody())
        {
            in.skip(from);
            in.transferTo(out);
        }
    }

    /**
     * The route as the straight line between origin and destination ("48.85N,16.05E"): its
     * encoded polyline and its haversine length.
     */
    static String directions(Map<String, String> query)
    {
        double[] from = coordinates(query.get("origin"));
        double[] to = coordinates(query.get("destination"));
        if (from == null || to == null || Math.abs(from[0]) > 90 || Math.abs(to[0]) > 90)
            return "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
        String polyline = encode(Math.round(from[0] * 1e5), Math.round(from[1] * 1e5))
                + encode(Math.round(to[0] * 1e5) - Math.round(from[0] * 1e5), Math.round(to[1] * 1e5) - Math.round(from[1] * 1e5));
        double metres = haversine(from, to);
        String distance = metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.US, "%.1f km", metres / 1000);
        // The answer holds one route whose one leg carries only a distance. Google's directions
        // service also gives each leg a duration, addresses and steps, and its overview polyline
        // follows the roads rather than one straight segment.
        return "{\"status\":\"OK\",\"routes\":[{\"overview_polyline\":{\"points\":\"" + polyline.replace("\\", "\\\\")
                + "\"},\"legs\":[{\"distance\":{\"text\":\"" + distance + "\",\"value\":" + Math.round(metres) + "}}]}]}";
    }

    static double[] coordinates(String value)
    {
        if (value == null)
            return null;
        String[] parts = value.split(",");
        if (parts.length != 2)
            return null;
        try
        {
            return new double[] { Double.parseDouble(parts[0].replaceAll("[NSEW]$", "")), Double.parseDouble(parts[1].replaceAll("[NSEW]$", "")) };
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    static double haversine(double[] from, double[] to)
    {
        double dLat = Math.toRadians(to[0] - from[0]);
        double dLon = Math.toRadians(to[1] - from[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * One latitude and longitude delta of an encoded polyline, in units of 1e-5 degree.
     */
    static String encode(long dLat, long dLon)
    {
        StringBuilder out = new StringBuilder();
        for (long value : new long[] { dLat, dLon })
        {
            long bits = value < 0 ? ~(value << 1) : value << 1;
            while (bits >= 0x20)
            {
                out.append((char) ((0x20 | (bits & 0x1f)) + 63));
                bits >>= 5;
            }
            out.append((char) (bits + 63));
        }
        return out.toString();
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException
    {
        return decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    static Map<String, String> query(HttpExchange exchange)
    {
        return decode(exchange.getRequestURI().getRawQuery());
    }

    static Map<String, String> decode(String encoded)
    {
        Map<String, String> values = new HashMap<>();
        if (encoded != null)
        {
            for (String pair : encoded.split("&"))
            {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    static void answer(HttpExchange exchange, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
