/*
 * Turns text into a QR code using zxing's encoder and repackages the result in the kit's own
 * types. The character-set hint is the only hint handed to zxing. Error-correction level and mode
 * are mapped between the two libraries by enum constant name. zxing's module matrix is copied cell
 * by cell into a ByteMatrix, and a QrCode is filled with mode, level, version, mask and matrix.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.hmsscankit.WriterException;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes text into a QR code (mode, version, mask and module matrix); the QR symbology itself is
 * com.google.zxing's encoder.
 */
final class QrEncoder {
    private QrEncoder() {
    }

    static QrCode encode(String content, ECLevel level, Map<EncodeHintType, ?> hints) throws WriterException {
        Map<com.google.zxing.EncodeHintType, Object> zxingHints = new EnumMap<>(com.google.zxing.EncodeHintType.class);
        // hints may be null. The charset value is passed on as its toString(), so either a Charset
        // or a name string works.
        Object charset = hints == null ? null : hints.get(EncodeHintType.CHARACTER_SET);
        if (charset != null) {
            zxingHints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, charset.toString());
        }
        com.google.zxing.qrcode.encoder.QRCode encoded;
        try {
            // The level is mapped by name, so Enum.valueOf throws IllegalArgumentException if
            // zxing has no constant of the same name.
            encoded = com.google.zxing.qrcode.encoder.Encoder.encode(content,
                    com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(level.name()), zxingHints);
        } catch (com.google.zxing.WriterException e) {
            // Only the message is carried over to the kit's exception; the zxing cause is not
            // attached.
            throw new WriterException(e.getMessage());
        }
        com.google.zxing.qrcode.encoder.ByteMatrix modules = encoded.getMatrix();
        ByteMatrix matrix = new ByteMatrix(modules.getWidth(), modules.getHeight());
        for (int y = 0; y < modules.getHeight(); y++) {
            for (int x = 0; x < modules.getWidth(); x++) {
                matrix.set(x, y, modules.get(x, y));
            }
        }
        QrCode code = new QrCode();
        // The mode is matched by constant name in the same way as the level.
        code.setMode(Mode.valueOf(encoded.getMode().name()));
        code.setECLevel(ErrorCorrectionLevel.valueOf(level.name()));
        code.setVersion(new Version(encoded.getVersion().getVersionNumber()));
        code.setMaskPattern(encoded.getMaskPattern());
        code.setMatrix(matrix);
        return code;
    }
}
