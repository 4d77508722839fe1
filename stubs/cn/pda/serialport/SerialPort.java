/*
 * Stand-in for the handheld's serial port driver: a loopback plug, so what is written to the
 * output stream comes back on the input stream after a few milliseconds on the line. The power
 * switches only record their state.
 */
package cn.pda.serialport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    /** Time written bytes take to come back over the plug. */
    private static final long LINE_MILLIS = 5;
    private final byte[] ring = new byte[4096];
    private int head;
    private int count;
    private boolean closed;
    private boolean psamPower;
    private boolean power5V;

    private final InputStream input = new InputStream() {
        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            try {
                synchronized (ring) {
                    while (count == 0 && !closed) {
                        ring.wait();
                    }
                }
                Thread.sleep(LINE_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return -1;
            }
            synchronized (ring) {
                if (count == 0) {
                    return -1;
                }
                int n = Math.min(len, count);
                for (int i = 0; i < n; i++) {
                    b[off + i] = ring[(head + i) % ring.length];
                }
                head = (head + n) % ring.length;
                count -= n;
                return n;
            }
        }
    };

    private final OutputStream output = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            synchronized (ring) {
                if (closed) {
                    throw new IOException("serial port closed");
                }
                for (int i = 0; i < len; i++) {
                    if (count == ring.length) {
                        throw new IOException("serial port buffer full");
                    }
                    ring[(head + count) % ring.length] = b[off + i];
                    count++;
                }
                ring.notifyAll();
            }
        }
    };

    public SerialPort(int port, int baudrate, int flags) throws IOException {
    }

    public InputStream getInputStream() {
        return input;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    public void psam_poweron() {
        psamPower = true;
    }

    public void psam_poweroff() {
        psamPower = false;
    }

    public void power_5Von() {
        power5V = true;
    }

    public void power_5Voff() {
        power5V = false;
    }

    /** Closes the port: a blocked read returns end of stream and later writes fail. */
    public void close(int port) {
        synchronized (ring) {
            closed = true;
            ring.notifyAll();
        }
    }
}
