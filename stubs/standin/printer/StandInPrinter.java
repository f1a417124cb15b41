// Stand-in for a label printer (a device, not rebuilt). Under Robolectric it is a bonded Bluetooth device whose
// RFCOMM socket it serves (through ShadowPrinterBluetoothDevice / ShadowPrinterBluetoothSocket): it answers the
// printer SDK's frames (connect, type, info, settings, heartbeat, RFID, print jobs page by page with progress,
// firmware upgrade) as the SDK expects, and keeps what it was sent (commands, printed pages, firmware) for a run to read.
// A Wi-Fi model (onWiFi) is also on this machine's network: TCP port 9100 with the SDK's Wi-Fi frames (57 46 and an
// address byte), UDP port 9101 for the LAN search and the Wi-Fi set-up. A TSC printer (type 255) answers TSPL text
// commands instead of frames.
package standin.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.melbebex.www.jcprintersdk.Constant;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

public class StandInPrinter {

    private static final Map<String, StandInPrinter> PRINTERS = new ConcurrentHashMap<>();
    /**
     * WiFi端口上的打印机；端口的套接字记在系统属性中，另一个Robolectric沙箱的类会先关闭它们再监听
     */
    private static volatile StandInPrinter sWiFi;
    private static final String WIFI_PORTS = "standin.printer.wifi";
    private static Closeable[] sPorts;
    public static final int WIFI_PORT = 9100;

    public final String name;
    public final String address;
    /**
     * 打印机类型，如 512 (D11)、1536 (D61)、1024 (P1)、256 (B3S)
     */
    public final int type;

    public volatile String softwareVersion = "2.20";
    public volatile String hardwareVersion = "3.10";
    public volatile String serialNumber;
    public volatile int density = 2;
    public volatile int speed = 2;
    public volatile int labelType = 1;
    public volatile int language = 1;
    public volatile int autoShutdown = 2;
    public volatile int battery = 4;
    public volatile boolean coverOpen;
    public volatile boolean paperOut;
    public volatile String rfidUuid = "A1B2C3D4E5F60708";
    public volatile String rfidBarcode = "6972842743589";
    public volatile String rfidSerial = "B24060";
    public volatile int rfidAllMetres = 120;
    public volatile int rfidUsedMetres = 35;
    public volatile int rfidConsumablesType = 1;
    /**
     * 所在WiFi网络（null为尚未配网，只应答配网报文）与配网时收到的密码
     */
    public volatile String wifiSsid;
    public volatile String wifiPassword;
    /**
     * 收到的配网报文数
     */
    public volatile int wifiSetupMessages;
    /**
     * TSC：碳带（1:热转印 0:热敏）
     */
    public volatile int ribbon;

    /**
     * 忙：连接应答忙、拒绝开始打印
     */
    public volatile boolean busy;
    /**
     * 对这些指令的应答，校验字节取反
     */
    public final Set<Integer> corruptRepliesTo = ConcurrentHashMap.newKeySet();
    /**
     * 收到此指令时不应答，直接断开连接（-1为不断开）
     */
    public volatile int dropLinkOn = -1;
    /**
     * 结束页后上报此异常码而不打印（-1为正常打印）
     */
    public volatile int errorCode = -1;

    /**
     * 收到的每条指令的指令字，依次排列
     */
    public final List<Integer> commands = new CopyOnWriteArrayList<>();
    /**
     * 打印出的每一页
     */
    public final List<Page> pages = new CopyOnWriteArrayList<>();
    public volatile int printedCopies;
    public volatile boolean reset;
    public volatile boolean calibrated;
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    public volatile String firmwareVersion;
    public volatile String firmwareCheckValue;
    public volatile boolean upgraded;

    private volatile Link mLink;
    private boolean mCorrupt;
    private Page mPage;

    private StandInPrinter(String name, String address, int type) {
        this.name = name;
        this.address = address;
        this.type = type;
        this.serialNumber = "SN" + address.replace(":", "");
    }

    /**
     * 打开一台打印机：作为已配对的蓝牙设备出现在Robolectric的蓝牙适配器中
     */
    public static StandInPrinter attach(String name, String address, int type) {
        StandInPrinter printer = new StandInPrinter(name, address, type);
        PRINTERS.put(address, printer);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowAdapter.setBondedDevices(bonded);
        return printer;
    }

    static StandInPrinter at(String address) {
        return PRINTERS.get(address);
    }

    /**
     * 这台打印机也连上本机的WiFi（同时只有一台）：TCP 9100 接受SDK的WiFi连接，UDP 9101 应答局域网搜索与配网
     *
     * @param ssid 所在网络；null时等待配网
     */
    public StandInPrinter onWiFi(String ssid) {
        wifiSsid = ssid;
        sWiFi = this;
        synchronized (System.getProperties()) {
            Object running = System.getProperties().get(WIFI_PORTS);
            if (sPorts == null || running != sPorts) {
                if (running instanceof Closeable[]) {
                    for (Closeable port : (Closeable[]) running) {
                        close(port);
                    }
                }
                sPorts = openWiFiPorts();
                System.getProperties().put(WIFI_PORTS, sPorts);
            }
        }
        return this;
    }

    private static Closeable[] openWiFiPorts() {
        try {
            InetAddress local = InetAddress.getLoopbackAddress();
            ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(local, WIFI_PORT));
            DatagramSocket udp = new DatagramSocket(new InetSocketAddress(local, Constant.SEARCH_UDP_PORT));
            daemon("stand-in printer tcp", () -> {
                while (!server.isClosed()) {
                    try {
                        Socket socket = server.accept();
                        StandInPrinter printer = sWiFi;
                        if (printer == null || printer.wifiSsid == null) {
                            socket.close();
                        } else {
                            bridge(socket, printer.accept(true));
                        }
                    } catch (IOException e) {
                        // 端口已关闭
                    }
                }
            });
            daemon("stand-in printer udp", () -> {
                byte[] buffer = new byte[512];
                while (!udp.isClosed()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        udp.receive(packet);
                        StandInPrinter printer = sWiFi;
                        byte[] reply = printer == null ? null
                                : printer.answerUdp(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                        if (reply != null) {
                            udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                        }
                    } catch (IOException e) {
                        // 端口已关闭
                    }
                }
            });
            return new Closeable[]{server, udp};
        } catch (IOException e) {
            throw new IllegalStateException("stand-in printer: WiFi ports busy", e);
        }
    }

    /**
     * 局域网搜索（SEARCH）在网时以名称应答；配网报文（CONFIG\n设备标识\nSSID\n密码）标识为本机名称时入网并应答OK
     */
    private byte[] answerUdp(String message) {
        if (message.equals("SEARCH")) {
            return wifiSsid == null ? null : name.getBytes(StandardCharsets.UTF_8);
        }
        String[] parts = message.split("\n", -1);
        if (parts.length != 4 || !parts[0].equals("CONFIG")) {
            return null;
        }
        wifiSetupMessages++;
        if (!parts[1].equals(name)) {
            return null;
        }
        wifiPassword = parts[3];
        wifiSsid = parts[2];
        return "OK".getBytes(StandardCharsets.UTF_8);
    }

    /**
     * TCP连接与打印机的连接管道互相转发，一端关闭时两端都关闭
     */
    private static void bridge(Socket socket, Link link) throws IOException {
        pump(socket.getInputStream(), link.hostOut, socket, link);
        pump(link.hostIn, socket.getOutputStream(), socket, link);
    }

    private static void pump(InputStream in, OutputStream out, Socket socket, Link link) {
        daemon("stand-in printer wifi", () -> {
            try {
                in.transferTo(out);
            } catch (IOException e) {
                // 连接已断开
            }
            link.close();
            close(socket);
        });
    }

    private static void daemon(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
            // 已关闭
        }
    }

    /**
     * 断开当前连接（模拟打印机关机或走出范围）
     */
    public void disconnect() {
        Link link = mLink;
        if (link != null) {
            link.close();
        }
    }

    public Page lastPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /**
     * 接受一个RFCOMM连接
     */
    synchronized Link accept(boolean wifi) {
        disconnect();
        Link link = new Link(wifi);
        mLink = link;
        daemon("stand-in printer " + name, () -> {
            if (type == 255) {
                serveTsc(link);
            } else {
                serve(link);
            }
        });
        return link;
    }

    private boolean crcMode() {
        try {
            return Double.parseDouble(hardwareVersion) >= 2.0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 等到收到新数据，接在尚未处理的数据之后
     */
    private static byte[] receive(Link link, ByteArrayOutputStream buffer) throws IOException, InterruptedException {
        int available;
        while ((available = link.toPrinter.available()) == 0) {
            Thread.sleep(2);
        }
        byte[] chunk = new byte[available];
        link.toPrinter.read(chunk, 0, available);
        buffer.write(chunk);
        return buffer.toByteArray();
    }

    private void serve(Link link) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            while (true) {
                byte[] data = receive(link, buffer);
                int start = 0;
                // WiFi帧：57 46 IP字节 指令 长度 数据 校验(含IP字节) AA AA
                int ip = link.wifi ? 1 : 0;
                while (data.length - start >= 4 + ip) {
                    if (data[start] != link.head[0] || data[start + 1] != link.head[1]) {
                        start++;
                        continue;
                    }
                    int cmd = data[start + 2 + ip] & 0xFF;
                    int length = data[start + 3 + ip] & 0xFF;
                    boolean crcFrame = cmd == Constant.CMD_CONFIRM_RECEIVE_CRC || (cmd == Constant.CMD_FIRMWARE_BLOCK && crcMode());
                    int end = start + ip + (cmd == Constant.CMD_CONFIRM_RECEIVE_CRC ? 13 : crcFrame ? length + 10 : length + 7);
                    if (end > data.length) {
                        break;
                    }
                    byte[] frame = Arrays.copyOfRange(data, start + ip, end);
                    start = end;
                    if (link.wifi) {
                        frame[frame.length - 3] ^= frame[1];
                        frame[0] = Constant.HEAD;
                        frame[1] = Constant.HEAD;
                    }
                    if (isValid(frame, crcFrame)) {
                        commands.add(cmd);
                        if (cmd == dropLinkOn) {
                            link.close();
                            return;
                        }
                        mCorrupt = corruptRepliesTo.contains(cmd);
                        handle(cmd, Arrays.copyOfRange(frame, 4, frame.length - (crcFrame ? 6 : 3)), link);
                    }
                }
                buffer.reset();
                buffer.write(data, start, data.length - start);
            }
        } catch (IOException | InterruptedException e) {
            link.close();
        }
    }

    /**
     * TSC：TSPL文本指令，以 \r\n 结尾；BITMAP 的点阵（每行字节数×行数，位为0处打印）紧跟在指令的第5个逗号之后
     */
    private void serveTsc(Link link) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        Page page = new Page();
        boolean response = false;
        try {
            while (true) {
                byte[] data = receive(link, buffer);
                String text = new String(data, StandardCharsets.ISO_8859_1);
                int start = 0;
                while (true) {
                    if (text.startsWith("BITMAP ", start)) {
                        int header = start;
                        for (int i = 0; i < 5 && header >= 0; i++) {
                            header = text.indexOf(',', header + 1);
                        }
                        if (header < 0) {
                            break;
                        }
                        String[] args = text.substring(start + 7, header).split(",");
                        int bytesPerRow = Integer.parseInt(args[2].trim());
                        int height = Integer.parseInt(args[3].trim());
                        if (data.length < header + 1 + bytesPerRow * height) {
                            break;
                        }
                        page = new Page();
                        page.height = height;
                        for (int y = 0; y < height; y++) {
                            boolean[] dots = new boolean[bytesPerRow * 8];
                            for (int x = 0; x < dots.length; x++) {
                                dots[x] = ((data[header + 1 + y * bytesPerRow + x / 8] >> (7 - x % 8)) & 1) == 0;
                            }
                            page.setRow(y, dots);
                        }
                        start = header + 1 + bytesPerRow * height;
                        continue;
                    }
                    int end = text.indexOf("\r\n", start);
                    if (end < 0) {
                        break;
                    }
                    String command = text.substring(start, end);
                    start = end + 2;
                    if (command.startsWith("SET RESPONSE ")) {
                        response = command.endsWith("ON");
                    } else if (command.startsWith("OUT ")) {
                        byte[] reply = ascii(answerTsc(command) + "\r\n");
                        link.toHost.write(reply, 0, reply.length);
                    } else if (command.startsWith("DENSITY ")) {
                        density = Integer.parseInt(command.substring(8).trim());
                    } else if (command.startsWith("SPEED ")) {
                        speed = Integer.parseInt(command.substring(6).trim());
                    } else if (command.startsWith("GAP ")) {
                        labelType = Double.parseDouble(command.substring(4, command.indexOf("mm")).trim()) > 0 ? 1 : 3;
                    } else if (command.startsWith("BLINE ")) {
                        labelType = 2;
                    } else if (command.startsWith("SET RIBBON ")) {
                        ribbon = command.endsWith("ON") ? 1 : 0;
                    } else if (command.equals("INITIALPRINTER")) {
                        reset = true;
                    } else if (command.equals("CLS")) {
                        page = new Page();
                    } else if (command.startsWith("PRINT ")) {
                        page.quantity = Integer.parseInt(command.substring(6).trim());
                        printTsc(link, page, response);
                    }
                }
                buffer.reset();
                buffer.write(data, start, data.length - start);
            }
        } catch (IOException | InterruptedException | RuntimeException e) {
            link.close();
        }
    }

    /**
     * OUT "前缀";GETSETTING$("CONFIG","组","项") 的应答为前缀加该项的值，OUT "文字" 原样应答
     */
    private String answerTsc(String command) {
        String[] quoted = command.split("\"");
        if (!command.contains("GETSETTING$(")) {
            return quoted[1];
        }
        String key = quoted[quoted.length - 2];
        String value = key.equals("DENSITY") ? String.valueOf(density) : key.equals("SPEED") ? String.valueOf(speed)
                : key.equals("RIBBON") ? String.valueOf(ribbon) : labelType == 1 ? "GAP" : labelType == 2 ? "BLINE" : "CONTINUOUS";
        return quoted[1] + value;
    }

    /**
     * 每打完一张（打印机读走上一条状态后）上报状态：@ 状态(2位十六进制：01开盖 04缺纸) , 本次已打张数(5位) \r\n
     */
    private void printTsc(Link link, Page page, boolean response) throws IOException, InterruptedException {
        int status = (coverOpen ? 0x01 : 0) | (paperOut ? 0x04 : 0);
        if (status == 0) {
            pages.add(page);
        }
        for (int copy = 1; copy <= page.quantity; copy++) {
            Thread.sleep(20);
            printedCopies += status == 0 ? 1 : 0;
            if (response) {
                while (link.toHost.available() > 0) {
                    Thread.sleep(2);
                }
                byte[] reply = ascii(String.format(Locale.ROOT, "@%02X,%05d\r\n", status, copy));
                link.toHost.write(reply, 0, reply.length);
            }
            if (status != 0) {
                return;
            }
        }
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static boolean isValid(byte[] frame, boolean crc) {
        int n = frame.length;
        if (frame[n - 1] != Constant.END || frame[n - 2] != Constant.END) {
            return false;
        }
        if (crc) {
            return Arrays.equals(crc(Arrays.copyOfRange(frame, 2, n - 6)), Arrays.copyOfRange(frame, n - 6, n - 2));
        }
        int check = 0;
        for (int i = 2; i < n - 3; i++) {
            check ^= frame[i];
        }
        return (byte) check == frame[n - 3];
    }

    private void handle(int cmd, byte[] data, Link link) throws IOException, InterruptedException {
        switch (cmd) {
            case Constant.CMD_CONNECT:
                reply(link, busy ? Constant.CMD_PRINTER_FREE_RESULT : Constant.CMD_CONNECTED, 1);
                break;
            case Constant.CMD_PRINTER_FREE:
                reply(link, Constant.CMD_PRINTER_FREE_RESULT, busy ? 1 : 0);
                break;
            case Constant.CMD_GET_PRINTER_TYPE:
                reply(link, cmd, type >> 8, type);
                break;
            case Constant.CMD_GET_SOFTWARE_VERSION:
                reply(link, cmd, ints(softwareVersion.getBytes(StandardCharsets.US_ASCII)));
                break;
            case Constant.CMD_GET_HARDWARE_VERSION:
                reply(link, cmd, ints(hardwareVersion.getBytes(StandardCharsets.US_ASCII)));
                break;
            case Constant.CMD_GET_SN:
                reply(link, cmd, ints(serialNumber.getBytes(StandardCharsets.US_ASCII)));
                break;
            case Constant.CMD_GET_BLUETOOTH_ADDRESS:
                int[] mac = new int[6];
                String[] parts = address.split(":");
                for (int i = 0; i < 6; i++) {
                    mac[i] = Integer.parseInt(parts[i], 16);
                }
                reply(link, cmd, mac);
                break;
            case Constant.CMD_GET_ELECTRICITY:
                reply(link, cmd, battery);
                break;
            case Constant.CMD_GET_DENSITY:
                reply(link, cmd, density);
                break;
            case Constant.CMD_GET_SPEED:
                reply(link, cmd, speed);
                break;
            case Constant.CMD_GET_LABEL_TYPE:
                reply(link, cmd, labelType);
                break;
            case Constant.CMD_GET_LANGUAGE:
                reply(link, cmd, language);
                break;
            case Constant.CMD_GET_SHUTDOWN_TIME:
                reply(link, cmd, autoShutdown);
                break;
            case Constant.CMD_GET_ADVANCED_PARAMETERS:
                reply(link, Constant.CMD_ADVANCED_PARAMETERS, battery, coverOpen ? 1 : 0, paperOut ? 1 : 0,
                        rfidUuid.isEmpty() ? 0 : 1, busy ? 1 : 0);
                break;
            case Constant.CMD_RFID_PARAMETER:
                replyRfid(link);
                break;
            case Constant.CMD_RFID_SUCCESS_TIMES:
                reply(link, cmd, 1, 0, 12, 0, 11);
                break;
            case Constant.CMD_SET_DENSITY:
                density = data[0];
                reply(link, cmd + Constant.SET_REPLY_OFFSET, 1);
                break;
            case Constant.CMD_SET_SPEED:
                speed = data[0];
                reply(link, cmd + Constant.SET_REPLY_OFFSET, 1);
                break;
            case Constant.CMD_SET_LABEL_TYPE:
                labelType = data[0];
                reply(link, cmd + Constant.SET_REPLY_OFFSET, 1);
                break;
            case Constant.CMD_SET_LANGUAGE:
                language = data[0];
                reply(link, cmd + Constant.SET_REPLY_OFFSET, 1);
                break;
            case Constant.CMD_SET_SHUTDOWN_TIME:
                autoShutdown = data[0];
                reply(link, cmd + Constant.SET_REPLY_OFFSET, 1);
                break;
            case Constant.CMD_SET_RESET:
                reset = true;
                reply(link, cmd + Constant.SET_REPLY_OFFSET, 1);
                break;
            case Constant.CMD_POSITIONING_CALIBRATION:
                calibrated = true;
                reply(link, Constant.CMD_CALIBRATION_RESULT, 1);
                break;
            case Constant.CMD_START_PRINT:
                reply(link, Constant.CMD_ALLOW_START_PRINT, busy ? 0 : 1);
                break;
            case Constant.CMD_START_PAGE_PRINT:
                mPage = new Page();
                reply(link, Constant.CMD_ALLOW_PAGE_PRINT, 1);
                break;
            case Constant.CMD_PAGE_HEIGHT:
                mPage.height = number(data, 0);
                reply(link, Constant.CMD_RECEIVED_PAGE_HEIGHT, 1);
                break;
            case Constant.CMD_PRINT_QUANTITY:
                mPage.quantity = number(data, 0);
                reply(link, Constant.CMD_RECEIVED_PRINT_QUANTITY, 1);
                break;
            case 0x83:
            case 0x84:
            case 0x85:
                mPage.addRow(cmd, data);
                break;
            case Constant.CMD_END_PAGE_PRINT:
                reply(link, Constant.CMD_ALLOW_END_PAGE_PRINT, 1);
                printPage(link);
                break;
            case Constant.CMD_END_PRINT:
                reply(link, Constant.CMD_ALLOW_END_PRINT, 1);
                break;
            case Constant.CMD_UPDATE_FIRMWARE:
                firmwareVersion = new String(data, StandardCharsets.US_ASCII);
                firmware.reset();
                reply(link, Constant.CMD_UPDATE_FIRMWARE_RESULT, 0);
                Thread.sleep(200);
                if (crcMode()) {
                    send(link, withCrc(Constant.CMD_REQUEST_CRC, 0, 0, 1, 1));
                } else {
                    send(link, withXor(Constant.CMD_FIRMWARE_BLOCK_REQUEST, 0, 0, 0, 0));
                }
                break;
            case Constant.CMD_SEND_CHECK_VALUE:
                firmwareCheckValue = new String(data, StandardCharsets.US_ASCII);
                Thread.sleep(200);
                send(link, withCrc(Constant.CMD_FIRMWARE_BLOCK_REQUEST, 0, 0, 0, 0));
                break;
            case Constant.CMD_FIRMWARE_BLOCK:
                firmware.write(data, 3, data.length - 3);
                int next = number(data, 0) + 1;
                int[] request = data[2] == 1 ? new int[]{Constant.CMD_UPDATE_DATA_SEND_COMPLETE, 0, 0, 1, 1}
                        : new int[]{Constant.CMD_FIRMWARE_BLOCK_REQUEST, next >> 8, next, 0, 0};
                send(link, crcMode() ? withCrc(request) : withXor(request));
                break;
            case Constant.CMD_CONFIRM_RECEIVE_CRC:
                upgraded = true;
                break;
            default:
                break;
        }
    }

    private void printPage(Link link) throws IOException, InterruptedException {
        Page page = mPage;
        if (errorCode >= 0) {
            reply(link, Constant.CMD_ERROR, errorCode);
            return;
        }
        pages.add(page);
        for (int copy = 1; copy <= page.quantity; copy++) {
            Thread.sleep(20);
            if (link.toPrinter.available() > 0) {
                // 新的指令（如结束打印）打断剩余份数
                return;
            }
            printedCopies++;
            reply(link, Constant.CMD_PRINT_PROGRESS, copy >> 8, copy);
        }
    }

    private void replyRfid(Link link) throws IOException {
        if (rfidUuid.isEmpty()) {
            reply(link, Constant.CMD_RFID_PARAMETER, 0);
            return;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(1);
        data.write(rfidUuid.length() / 2);
        for (int i = 0; i < rfidUuid.length(); i += 2) {
            data.write(Integer.parseInt(rfidUuid.substring(i, i + 2), 16));
        }
        for (String text : new String[]{rfidBarcode, rfidSerial}) {
            data.write(text.length());
            data.write(text.getBytes(StandardCharsets.US_ASCII));
        }
        data.write(new byte[]{(byte) (rfidAllMetres >> 8), (byte) rfidAllMetres, (byte) (rfidUsedMetres >> 8),
                (byte) rfidUsedMetres, (byte) rfidConsumablesType});
        reply(link, Constant.CMD_RFID_PARAMETER, ints(data.toByteArray()));
    }

    private void reply(Link link, int cmd, int... data) throws IOException {
        byte[] frame = new byte[data.length + 7];
        frame[0] = Constant.HEAD;
        frame[1] = Constant.HEAD;
        frame[2] = (byte) cmd;
        frame[3] = (byte) data.length;
        for (int i = 0; i < data.length; i++) {
            frame[4 + i] = (byte) data[i];
        }
        int check = 0;
        for (int i = 2; i < data.length + 4; i++) {
            check ^= frame[i];
        }
        frame[data.length + 4] = (byte) check;
        frame[data.length + 5] = Constant.END;
        frame[data.length + 6] = Constant.END;
        send(link, frame);
    }

    private void send(Link link, byte[] frame) throws IOException {
        if (mCorrupt) {
            frame[frame.length - 3] ^= (byte) 0xFF;
        }
        frame[0] = link.head[0];
        frame[1] = link.head[1];
        link.toHost.write(frame, 0, frame.length);
    }

    /**
     * 固件升级帧：55 55 指令 4字节 异或校验 AA AA
     */
    private static byte[] withXor(int... body) {
        byte[] frame = prefix(body, 3);
        frame[7] = (byte) (body[0] ^ body[1] ^ body[2] ^ body[3] ^ body[4]);
        return frame;
    }

    /**
     * 固件升级帧：55 55 指令 4字节 CRC32(4字节) AA AA
     */
    private static byte[] withCrc(int... body) {
        byte[] frame = prefix(body, 6);
        System.arraycopy(crc(Arrays.copyOfRange(frame, 2, 7)), 0, frame, 7, 4);
        return frame;
    }

    private static byte[] prefix(int[] body, int tail) {
        byte[] frame = new byte[7 + tail];
        frame[0] = Constant.HEAD;
        frame[1] = Constant.HEAD;
        for (int i = 0; i < 5; i++) {
            frame[2 + i] = (byte) body[i];
        }
        frame[frame.length - 2] = Constant.END;
        frame[frame.length - 1] = Constant.END;
        return frame;
    }

    private static byte[] crc(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        long value = crc32.getValue();
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    private static int number(byte[] data, int index) {
        return ((data[index] & 0xFF) << 8) | (data[index + 1] & 0xFF);
    }

    private static int[] ints(byte[] bytes) {
        int[] ints = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            ints[i] = bytes[i];
        }
        return ints;
    }

    /**
     * 一页打印内容，由行数据包还原
     */
    public static final class Page {
        public int height;
        public int quantity;
        private final Map<Integer, boolean[]> rows = new TreeMap<>();
        private int width;

        void addRow(int cmd, byte[] data) {
            int row = number(data, 0);
            int repeat = (cmd == 0x84 ? data[2] : data[5]) & 0xFF;
            boolean[] dots = new boolean[0];
            if (cmd == 0x83) {
                int max = 0;
                for (int i = 6; i + 1 < data.length; i += 2) {
                    max = Math.max(max, number(data, i) + 1);
                }
                dots = new boolean[max];
                for (int i = 6; i + 1 < data.length; i += 2) {
                    dots[number(data, i)] = true;
                }
            } else if (cmd == 0x85) {
                dots = new boolean[(data.length - 6) * 8];
                for (int i = 0; i < dots.length; i++) {
                    dots[i] = ((data[6 + i / 8] >> (7 - i % 8)) & 1) == 1;
                }
            }
            width = Math.max(width, dots.length);
            for (int i = 0; i < repeat; i++) {
                rows.put(row + i, dots);
            }
        }

        void setRow(int row, boolean[] dots) {
            width = Math.max(width, dots.length);
            rows.put(row, dots);
        }

        public int width() {
            return width;
        }

        public int rowCount() {
            return rows.size();
        }

        public boolean dot(int x, int y) {
            boolean[] dots = rows.get(y);
            return dots != null && x < dots.length && dots[x];
        }

        /**
         * 区域 [x0, x1) × [y0, y1) 内的黑点数
         */
        public int darkDots(int x0, int y0, int x1, int y1) {
            int count = 0;
            for (int y = y0; y < y1; y++) {
                for (int x = x0; x < x1; x++) {
                    count += dot(x, y) ? 1 : 0;
                }
            }
            return count;
        }
    }

    /**
     * 一个RFCOMM连接：两个方向各一条管道，不依赖读写线程
     */
    static final class Link {
        final boolean wifi;
        final byte[] head;
        final Pipe toPrinter = new Pipe();
        final Pipe toHost = new Pipe();
        final InputStream hostIn = toHost.input();
        final OutputStream hostOut = toPrinter.output();

        Link(boolean wifi) {
            this.wifi = wifi;
            head = wifi ? new byte[]{0x57, 0x46} : new byte[]{Constant.HEAD, Constant.HEAD};
        }

        boolean isOpen() {
            return !toHost.closed;
        }

        void close() {
            toPrinter.close();
            toHost.close();
        }
    }

    static final class Pipe {
        private final ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();
        private int mRead;
        volatile boolean closed;

        synchronized void write(byte[] bytes, int offset, int length) throws IOException {
            if (closed) {
                throw new IOException("link closed");
            }
            mBuffer.write(bytes, offset, length);
            notifyAll();
        }

        synchronized int available() throws IOException {
            if (closed) {
                throw new IOException("link closed");
            }
            return mBuffer.size() - mRead;
        }

        synchronized int read(byte[] bytes, int offset, int length) throws IOException {
            while (mBuffer.size() == mRead && !closed) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            // Once the pipe is closed, a read returns -1 at once, even if written bytes are still
            // unread. hostIn reaches the app as the Bluetooth socket's input stream, and Android's
            // own socket stream throws IOException on a read after the socket is closed instead of
            // returning -1.
            if (closed) {
                return -1;
            }
            int count = Math.min(length, mBuffer.size() - mRead);
            System.arraycopy(mBuffer.toByteArray(), mRead, bytes, offset, count);
            mRead += count;
            return count;
        }

        synchronized void close() {
            closed = true;
            notifyAll();
        }

        InputStream input() {
            return new InputStream() {
                @Override
                public int read() throws IOException {
                    byte[] one = new byte[1];
                    return Pipe.this.read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
                }

                @Override
                public int read(byte[] bytes, int offset, int length) throws IOException {
                    return Pipe.this.read(bytes, offset, length);
                }

                @Override
                public int available() throws IOException {
                    return Pipe.this.available();
                }
            };
        }

        OutputStream output() {
            return new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    Pipe.this.write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] bytes, int offset, int length) throws IOException {
                    Pipe.this.write(bytes, offset, length);
                }
            };
        }
    }
}
