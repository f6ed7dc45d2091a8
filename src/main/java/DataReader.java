/*
 * Writes and parses a flat stream of tagged values. The no-argument constructor sets up out for
 * the write methods, and toByteArray returns their bytes. The other two constructors set up in for
 * readCell. An instance works as either a writer or a reader, not both: the write methods need
 * out, readCell needs in, and in each mode the other stream is null.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream of typed cells, each a tag byte then its payload as DataOutputStream writes it: tag 0
 * writeInt, 1 writeUTF, 2 writeBoolean, 3 writeShort count then writeUTF for each string. Built
 * empty it collects cells for a record; built on a stream it reads the whole stream first.
 */
public class DataReader {
	private ByteArrayOutputStream bytes;
	private DataOutputStream out;
	private DataInputStream in;

	public DataReader() {
		bytes = new ByteArrayOutputStream();
		out = new DataOutputStream(bytes);
	}

	/**
	 * size is the expected length of the stream; the caller may close the stream afterwards.
	 */
	public DataReader(InputStream stream, int size) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(size);
		byte[] chunk = new byte[1024];
		int n;
		// Reads until read returns 0 or -1. size only presizes the buffer, so a longer stream is
		// still read whole.
		while ((n = stream.read(chunk)) > 0) {
			buffer.write(chunk, 0, n);
		}
		in = new DataInputStream(new ByteArrayInputStream(buffer.toByteArray()));
	}

	public DataReader(byte[] data) {
		in = new DataInputStream(new ByteArrayInputStream(data));
	}

	/**
	 * The next cell, or null at the end of the data.
	 */
	public DataCell readCell() {
		DataCell cell = new DataCell();
		try {
			// A tag outside 0 to 3 matches no case and yields a cell with all defaults, not null.
			// A stream that ends at the tag or partway through a payload yields null.
			switch (in.readByte()) {
			case 0:
				cell.value = in.readInt();
				break;
			case 1:
				cell.text = in.readUTF();
				break;
			case 2:
				cell.flag = in.readBoolean();
				break;
			case 3:
				// The count is read as a signed short, matching the writeShort count the format
				// stores.
				cell.values = new String[in.readShort()];
				for (int i = 0; i < cell.values.length; i++) {
					cell.values[i] = in.readUTF();
				}
				break;
			}
		} catch (IOException e) {
			return null;
		}
		return cell;
	}

	public void writeInt(int v) {
		try {
			// The tag byte goes first so that readCell can pick the payload's reader; tag 0 pairs
			// with readInt.
			out.writeByte(0);
			out.writeInt(v);
		} catch (IOException e) {
		}
	}

	public void writeString(String s) {
		try {
			// Tag 1 pairs with readUTF, which reads back writeUTF's two-byte length and then its
			// modified UTF-8 bytes.
			out.writeByte(1);
			out.writeUTF(s);
		} catch (IOException e) {
		}
	}

	public void writeBoolean(boolean b) {
		try {
			out.writeByte(2);
			out.writeBoolean(b);
		} catch (IOException e) {
		}
	}

	/**
	 * Returns a copy of everything written so far. It only works on an instance built with the
	 * no-argument constructor, since bytes is null otherwise.
	 */
	public byte[] toByteArray() {
		return bytes.toByteArray();
	}
}
