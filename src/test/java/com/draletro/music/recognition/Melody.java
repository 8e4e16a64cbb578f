package com.draletro.music.recognition;

/** The reference recordings of the recognition stand-in's catalog (stubs/resources/shazamkit/catalog.txt). */
public final class Melody {
    public static final Melody A = new Melody(0.25, 60, 64, 67, 72, 71, 67, 64, 62, 65, 69, 74, 72, 69, 65, 67, 71);

    private final double duration;
    private final int[] notes;

    private Melody(double duration, int... notes) {
        this.duration = duration;
        this.notes = notes;
    }

    public static Melody transposed(Melody m, int semitones) {
        int[] n = m.notes.clone();
        for (int i = 0; i < n.length; i++) n[i] += semitones;
        return new Melody(m.duration, n);
    }

    /** 48 kHz mono 16-bit little-endian PCM, samples [from, from + count). */
    public byte[] pcm(long from, int count) {
        byte[] out = new byte[count * 2];
        for (int j = 0; j < count; j++) {
            double t = (from + j) / 48000.0;
            int m = notes[(int) Math.floor(t / duration) % notes.length];
            int v = (int) Math.round(16384 * Math.sin(2 * Math.PI * 440 * Math.pow(2, (m - 69) / 12.0) * t));
            out[2 * j] = (byte) v;
            out[2 * j + 1] = (byte) (v >> 8);
        }
        return out;
    }

    /** The same melody as ffmpeg's lavfi input of the given seconds (48 kHz, at pcm's level). */
    public String ffmpegInput(int seconds) {
        StringBuilder m = new StringBuilder();
        for (int i = 0; i < notes.length; i++) m.append(i > 0 ? "+" : "").append(notes[i]).append("*eq(ld(0),").append(i).append(")");
        return "aevalsrc='st(0,mod(floor(t/" + duration + ")," + notes.length + "));0.5*sin(2*PI*440*pow(2,(" + m + "-69)/12)*t)':s=48000:d=" + seconds;
    }
}
