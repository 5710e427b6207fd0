/*
 * Part of the stand-in for the app's content server, which can't be had (see ContentServer).
 */
package com.briratec.yumeprince.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * A 32x32 PNG of one colour, the colour taken from the hash of a name.
 */
class SolidPng {
	static final int SIZE = 32;

	static byte[] make(String name) throws IOException {
		int hash = name.hashCode();
		byte r = (byte) (hash >> 16);
		byte g = (byte) (hash >> 8);
		byte b = (byte) hash;

		// Each row: filter type 0, then RGB for every pixel.
		byte[] raw = new byte[SIZE * (1 + SIZE * 3)];
		int i = 0;
		for (int y = 0; y < SIZE; y++) {
			raw[i++] = 0;
			for (int x = 0; x < SIZE; x++) {
				raw[i++] = r;
				raw[i++] = g;
				raw[i++] = b;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while (!deflater.finished()) {
			int n = deflater.deflate(buffer);
			compressed.write(buffer, 0, n);
		}
		deflater.end();

		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(SIZE);
		h.writeInt(SIZE);
		h.writeByte(8); // bit depth
		h.writeByte(2); // colour type: RGB
		h.writeByte(0); // compression
		h.writeByte(0); // filter
		h.writeByte(0); // interlace

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		writeChunk(out, "IHDR", header.toByteArray());
		writeChunk(out, "IDAT", compressed.toByteArray());
		writeChunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void writeChunk(DataOutputStream out, String type, byte[] body) throws IOException {
		byte[] typeBytes = type.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(body);
		out.writeInt(body.length);
		out.write(typeBytes);
		out.write(body);
		out.writeInt((int) crc.getValue());
	}
}
