/*
 * Stand-in for the SQL Server that the app's refresh (ConnectToServer4) reads through jTDS 1.3.1.
 * It is not SQL Server: it speaks just enough TDS 7.1 for jTDS (PRELOGIN with encryption on, TLS
 * 1.2 carried in PRELOGIN packets until the handshake is done, LOGIN7, SQL batches) and evaluates
 * no SQL. Each database is a folder of tab-separated files: line 1 a piece of SQL text, line 2 the
 * column names, then the rows. A batch is answered with the first file, in name order, whose piece
 * the batch contains, every column as nvarchar; a batch that no file matches gets an error.
 *
 * Run: java stubs/sqlserver/SqlServerStub.java --user NAME --password SECRET
 *          [--port 1433] [--data stubs/sqlserver/data]
 */

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SqlServerStub {
    static final int PKT_QUERY = 0x01, PKT_REPLY = 0x04, PKT_ATTENTION = 0x06, PKT_LOGIN = 0x10, PKT_PRELOGIN = 0x12;
    static final int MAX_PACKET = 4096;
    /** SQL_Latin1_General_CP1_CI_AS */
    static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34};

    final String user;
    final String password;
    final File dataDir;
    final SSLSocketFactory tls;

    SqlServerStub(String user, String password, File dataDir, SSLSocketFactory tls) {
        this.user = user;
        this.password = password;
        this.dataDir = dataDir;
        this.tls = tls;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            opts.put(args[i], args[i + 1]);
        }
        if (!opts.containsKey("--user") || !opts.containsKey("--password")) {
            System.err.println("usage: SqlServerStub --user NAME --password SECRET [--port 1433] [--data DIR]");
            System.exit(2);
        }
        int port = Integer.parseInt(opts.getOrDefault("--port", "1433"));
        File data = new File(opts.getOrDefault("--data", "stubs/sqlserver/data"));
        SqlServerStub stub = new SqlServerStub(opts.get("--user"), opts.get("--password"), data, selfSignedTls());
        try (ServerSocket server = new ServerSocket(port)) {
            System.out.println("SQL Server stand-in listening on port " + port + ", data " + data);
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> stub.serve(socket)).start();
            }
        }
    }

    /** A key made now with the JDK's keytool; jTDS's ssl=require checks no certificate. */
    static SSLSocketFactory selfSignedTls() throws Exception {
        File dir = Files.createTempDirectory("sqlserver-stub").toFile();
        File store = new File(dir, "key.p12");
        char[] pass = "stubpass".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=localhost", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", new String(pass), "-keypass", new String(pass))
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context.getSocketFactory();
    }

    void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            Message message = readMessage(in);
            // The client's PRELOGIN options are never read, and the answer always turns encryption
            // on. SQL Server settles encryption from its own setting and what the client offers,
            // so here a client that cannot do TLS gets no further.
            if (message.type == PKT_PRELOGIN) {
                // VERSION (9.0.1399) and ENCRYPTION = ENCRYPT_ON, the data in the order listed.
                byte[] prelogin = {0x00, 0x00, 0x0B, 0x00, 0x06, 0x01, 0x00, 0x11, 0x00, 0x01, (byte) 0xFF,
                        0x09, 0x00, 0x05, 0x77, 0x00, 0x00, 0x01};
                writeMessage(out, prelogin);
                TdsFramedSocket framed = new TdsFramedSocket(s);
                SSLSocket ssl = (SSLSocket) tls.createSocket(framed, s.getInetAddress().getHostAddress(), s.getPort(), true);
                ssl.setUseClientMode(false);
                ssl.setEnabledProtocols(new String[]{"TLSv1.2"});
                ssl.startHandshake();
                framed.handshakeDone = true;
                in = ssl.getInputStream();
                out = ssl.getOutputStream();
                message = readMessage(in);
            }
            if (message.type != PKT_LOGIN) {
                throw new IOException("expected LOGIN7, got packet type " + message.type);
            }
            File database = login(message.data, out);
            if (database == null) {
                return;
            }
            while (true) {
                message = readMessage(in);
                if (message.type == PKT_QUERY) {
                    answer(database, new String(message.data, StandardCharsets.UTF_16LE), out);
                } else if (message.type == PKT_ATTENTION) {
                    Tokens reply = new Tokens();
                    reply.done(0x20, 0);
                    writeMessage(out, reply.toByteArray());
                } else {
                    Tokens reply = new Tokens();
                    reply.error(102, 16, "This server answers SQL batches only.");
                    reply.done(0x02, 0);
                    writeMessage(out, reply.toByteArray());
                }
            }
        } catch (EOFException | SocketException e) {
            // The client closed the connection.
        } catch (Exception e) {
            System.err.println("connection ended: " + e);
        }
    }

    /** Checks the LOGIN7 record; answers it and returns the database folder, or null when refused. */
    File login(byte[] login, OutputStream out) throws IOException {
        String loginUser = loginString(login, 40, false);
        String loginPassword = loginString(login, 44, true);
        String databaseName = loginString(login, 68, false);
        Tokens reply = new Tokens();
        File database = new File(dataDir, databaseName);
        if (!user.equals(loginUser) || !password.equals(loginPassword)) {
            reply.error(18456, 14, "Login failed for user '" + loginUser + "'.");
            database = null;
        } else if (databaseName.isEmpty() || !database.isDirectory()) {
            reply.error(4060, 11, "Cannot open database \"" + databaseName + "\" requested by the login. The login failed.");
            database = null;
        } else {
            reply.envChangeDatabase(databaseName);
            reply.envChangeCollation();
            // The login acknowledgement always carries the same TDS and server versions. SQL
            // Server reports its own version and the TDS version it agreed with the client.
            reply.loginAck();
        }
        reply.done(database == null ? 0x02 : 0x00, 0);
        writeMessage(out, reply.toByteArray());
        return database;
    }

    /** A LOGIN7 string: offset and length in characters at pos, UCS-2; the password is scrambled. */
    static String loginString(byte[] login, int pos, boolean scrambled) {
        int offset = (login[pos] & 0xFF) | (login[pos + 1] & 0xFF) << 8;
        int length = (login[pos + 2] & 0xFF) | (login[pos + 3] & 0xFF) << 8;
        byte[] text = Arrays.copyOfRange(login, offset, offset + length * 2);
        if (scrambled) {
            for (int i = 0; i < text.length; i++) {
                int b = (text[i] ^ 0xA5) & 0xFF;
                text[i] = (byte) ((b << 4 | b >> 4) & 0xFF);
            }
        }
        return new String(text, StandardCharsets.UTF_16LE);
    }

    void answer(File database, String sql, OutputStream out) throws IOException {
        Tokens reply = new Tokens();
        List<String> lines = findTable(database, sql);
        if (lines == null) {
            reply.error(208, 16, "Invalid object name: no table in " + database.getName() + " answers this query.");
            reply.done(0x02, 0);
        } else {
            String[] columns = lines.get(1).split("\t", -1);
            reply.columns(columns);
            int rows = 0;
            for (String line : lines.subList(2, lines.size())) {
                // Blank lines are skipped, so unlike a real table no row can be a single empty
                // string. A line with fewer fields than the column line sends NULL for the rest,
                // and an empty field is sent as an empty string, not NULL.
                if (!line.isEmpty()) {
                    reply.row(line.split("\t", -1), columns.length);
                    rows++;
                }
            }
            reply.done(0x10, rows);
        }
        writeMessage(out, reply.toByteArray());
    }

    /** The lines of the first table file, in name order, whose piece the query contains. */
    static List<String> findTable(File database, String sql) throws IOException {
        File[] files = database.listFiles((dir, name) -> name.endsWith(".tsv"));
        Arrays.sort(files);
        for (File file : files) {
            List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            if (sql.contains(lines.get(0))) {
                return lines;
            }
        }
        return null;
    }

    static final class Message {
        int type;
        byte[] data;
    }

    /** Reads packets up to the one marked end of message. */
    static Message readMessage(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        Message message = new Message();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] header = new byte[8];
        do {
            data.readFully(header);
            message.type = header[0];
            int length = (header[2] & 0xFF) << 8 | (header[3] & 0xFF);
            byte[] payload = new byte[length - 8];
            data.readFully(payload);
            body.write(payload);
        } while ((header[1] & 0x01) == 0);
        message.data = body.toByteArray();
        return message;
    }

    static void writeMessage(OutputStream out, byte[] data) throws IOException {
        int packetId = 1;
        int offset = 0;
        do {
            int length = Math.min(MAX_PACKET - 8, data.length - offset);
            boolean last = offset + length == data.length;
            out.write(packetHeader(PKT_REPLY, last, length + 8, packetId++));
            out.write(data, offset, length);
            offset += length;
        } while (offset < data.length);
        out.flush();
    }

    static byte[] packetHeader(int type, boolean last, int length, int packetId) {
        return new byte[]{(byte) type, (byte) (last ? 1 : 0), (byte) (length >> 8), (byte) length, 0, 0, (byte) packetId, 0};
    }

    /** TDS 7.1 tokens, little-endian. */
    static final class Tokens extends ByteArrayOutputStream {
        void u8(int v) {
            write(v);
        }

        void u16(int v) {
            write(v);
            write(v >> 8);
        }

        void u32(int v) {
            u16(v);
            u16(v >>> 16);
        }

        void ucs2(String s) {
            byte[] b = s.getBytes(StandardCharsets.UTF_16LE);
            write(b, 0, b.length);
        }

        void bVarchar(String s) {
            u8(s.length());
            ucs2(s);
        }

        void envChangeDatabase(String name) {
            u8(0xE3);
            u16(1 + 1 + 2 * name.length() + 1 + 2 * "master".length());
            u8(1);
            bVarchar(name);
            bVarchar("master");
        }

        void envChangeCollation() {
            u8(0xE3);
            u16(8);
            u8(7);
            u8(5);
            write(COLLATION, 0, 5);
            u8(0);
        }

        void loginAck() {
            String product = "Microsoft SQL Server";
            u8(0xAD);
            u16(1 + 4 + 1 + 2 * product.length() + 4);
            u8(1);
            write(new byte[]{0x07, 0x01, 0x00, 0x00}, 0, 4);
            bVarchar(product);
            write(new byte[]{0x09, 0x00, 0x05, 0x77}, 0, 4);
        }

        void error(int number, int severity, String message) {
            String server = "sqlserver-stub";
            u8(0xAA);
            u16(4 + 1 + 1 + 2 + 2 * message.length() + 1 + 2 * server.length() + 1 + 2);
            u32(number);
            u8(1);
            u8(severity);
            u16(message.length());
            ucs2(message);
            bVarchar(server);
            bVarchar("");
            u16(1);
        }

        void columns(String[] names) {
            u8(0x81);
            u16(names.length);
            for (String name : names) {
                u16(0);
                u16(0x0001);
                u8(0xE7);
                u16(8000);
                write(COLLATION, 0, 5);
                bVarchar(name);
            }
        }

        void row(String[] values, int columns) {
            u8(0xD1);
            for (int i = 0; i < columns; i++) {
                if (i < values.length) {
                    u16(2 * values[i].length());
                    ucs2(values[i]);
                } else {
                    u16(0xFFFF);
                }
            }
        }

        void done(int status, int rows) {
            u8(0xFD);
            u16(status);
            u16(0xC1);
            u32(rows);
        }
    }

    /**
     * The TCP socket under the TLS layer. Until the handshake is done every TLS write goes out in a
     * PRELOGIN packet and reads take the payload of PRELOGIN packets; then it passes TLS through.
     */
    static final class TdsFramedSocket extends Socket {
        final Socket raw;
        final InputStream rawIn;
        final OutputStream rawOut;
        volatile boolean handshakeDone;

        TdsFramedSocket(Socket raw) throws IOException {
            this.raw = raw;
            rawIn = raw.getInputStream();
            rawOut = raw.getOutputStream();
        }

        private final InputStream in = new InputStream() {
            int left;

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (left == 0) {
                    if (handshakeDone) {
                        return rawIn.read(b, off, len);
                    }
                    byte[] header = new byte[8];
                    new DataInputStream(rawIn).readFully(header);
                    left = ((header[2] & 0xFF) << 8 | (header[3] & 0xFF)) - 8;
                }
                int n = rawIn.read(b, off, Math.min(len, left));
                if (n > 0) {
                    left -= n;
                }
                return n;
            }

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }
        };

        private final OutputStream out = new OutputStream() {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (handshakeDone) {
                    rawOut.write(b, off, len);
                    return;
                }
                while (len > 0) {
                    int n = Math.min(len, MAX_PACKET - 8);
                    rawOut.write(packetHeader(PKT_PRELOGIN, true, n + 8, 1));
                    rawOut.write(b, off, n);
                    off += n;
                    len -= n;
                }
            }

            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void flush() throws IOException {
                rawOut.flush();
            }
        };

        @Override
        public InputStream getInputStream() {
            return in;
        }

        @Override
        public OutputStream getOutputStream() {
            return out;
        }

        @Override
        public boolean isConnected() {
            return raw.isConnected();
        }

        @Override
        public boolean isClosed() {
            return raw.isClosed();
        }

        @Override
        public boolean isInputShutdown() {
            return raw.isInputShutdown();
        }

        @Override
        public boolean isOutputShutdown() {
            return raw.isOutputShutdown();
        }

        @Override
        public InetAddress getInetAddress() {
            return raw.getInetAddress();
        }

        @Override
        public int getPort() {
            return raw.getPort();
        }

        @Override
        public int getSoTimeout() throws SocketException {
            return raw.getSoTimeout();
        }

        @Override
        public void setSoTimeout(int timeout) throws SocketException {
            raw.setSoTimeout(timeout);
        }

        @Override
        public void shutdownInput() throws IOException {
            raw.shutdownInput();
        }

        @Override
        public void shutdownOutput() throws IOException {
            raw.shutdownOutput();
        }

        @Override
        public synchronized void close() throws IOException {
            raw.close();
        }
    }
}
