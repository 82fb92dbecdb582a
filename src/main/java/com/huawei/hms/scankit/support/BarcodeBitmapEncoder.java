/*
 * Renders text as a barcode bitmap. encodeBitmap validates the size and content, then picks a
 * margin, colours and error-correction level from the type and the optional HmsBuildBitmapOption.
 * It maps the type to a BarcodeFormat and calls encode, which chooses the writer for that format
 * and returns a BitMatrix2. The matrix is painted into ARGB pixels, with an optional logo laid
 * over the centre of a QR code, and PDF417 and linear results are rescaled toward the requested
 * size. Validation failures and encoding outcomes are reported to BuildBitmapReporter with a code:
 * 0 for a bitmap, negative values for errors.
 */
package com.huawei.hms.scankit.support;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.BuildBitmapReporter;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Hashtable;
import java.util.Map;

public final class BarcodeBitmapEncoder implements CodeWriter {
    /**
     * 方法描述: Generate bitmap image for the barcode.
     *
     * @param contents The contents to encode in the barcode
     * @param type The barcode format to generate, specified from {@link HmsScanBase}.
     * @param width  The width in pixels to render the barcode, support a MAX supported width of 5120 pixels
     * @param height The height in pixels to render the barcode, support a MAX supported height of 5120 pixels
     * @param hmsBuildBitmapOption The customized parameters for the barcode that si created, this is optional.
     * @return The generated bitmap of barcode.Suggest that the bitmap is required to be cleared by bitmap.recycle() so that
     * heap memory can be released as soon as possible
     */
    public Bitmap encodeBitmap(String contents, int type, int width, int height,
                               HmsBuildBitmapOption hmsBuildBitmapOption) throws WriterException {
        // The bundle records the request, so each report below carries the same inputs.
        Bundle bundle = BuildBitmapReporter.createBundle(contents, type, width, height, hmsBuildBitmapOption);
        // Width and height must each be in 1..5120. Example: a 5121 x 100 request is rejected with
        // code -1010.
        if (width <= 0 || height <= 0 || width > 5120 || height > 5120) {
            BuildBitmapReporter.report(-1010, null, bundle);
            // size is not positive or too large.
            throw new WriterException(StringDecoder.decode("").intern());
        }
        if (TextUtils.isEmpty(contents)) {
            BuildBitmapReporter.report(-1011, null, bundle);
            // contents is null or empty.
            throw new WriterException(StringDecoder.decode("").intern());
        }
        // At most 2953 characters are accepted; 2954 characters fail with code -1012.
        if (contents.length() > 2953) {
            BuildBitmapReporter.report(-1012, null, bundle);
            // contents length is too long.
            throw new WriterException(StringDecoder.decode("").intern());
        }
        // The default margin of 1 is kept for QR codes and for any type that no branch below
        // names, such as Aztec and Data Matrix.
        int margin = 1;
        if (type != HmsScanBase.QRCODE_SCAN_TYPE) {
            if (type == HmsScanBase.PDF417_SCAN_TYPE) {
                // The PDF417 margin scales with width. Example: width 600 gives 20, and any width
                // under 30 gives 0 through integer division.
                margin = width / 30;
            } else if (type == HmsScanBase.EAN13_SCAN_TYPE || type == HmsScanBase.EAN8_SCAN_TYPE
                    || type == HmsScanBase.CODE39_SCAN_TYPE || type == HmsScanBase.CODE93_SCAN_TYPE
                    || type == HmsScanBase.CODE128_SCAN_TYPE || type == HmsScanBase.CODABAR_SCAN_TYPE
                    || type == HmsScanBase.ITF14_SCAN_TYPE || type == HmsScanBase.UPCCODE_A_SCAN_TYPE
                    || type == HmsScanBase.UPCCODE_E_SCAN_TYPE) {
                margin = 6;
            }
        }
        // ARGB values: -16777216 is 0xFF000000, opaque black; -197381 is 0xFFFCFCFB, an opaque
        // near-white.
        int color_black = -16777216;
        int color_white = -197381;
        String strErrorCorrection = ErrorCorrectionLevel.L.toString();

        // Option values equal to their sentinel (margin 1, colour -1) leave the type-based
        // defaults in place. A null QRErrorCorrection keeps level L.
        if (hmsBuildBitmapOption != null) {
            margin = hmsBuildBitmapOption.margin != 1 ?
                    hmsBuildBitmapOption.margin : margin;
            color_black = hmsBuildBitmapOption.bimapColor != -1 ? hmsBuildBitmapOption.bimapColor : color_black;
            color_white = hmsBuildBitmapOption.bitmapBackgroundColor != -1 ?
                    hmsBuildBitmapOption.bitmapBackgroundColor : color_white;
            strErrorCorrection = hmsBuildBitmapOption.QRErrorCorrection == null ? ErrorCorrectionLevel.L.toString():
                    hmsBuildBitmapOption.QRErrorCorrection.value;
        }
        BitMatrix2 bitMatrix;
        // choose the encoder for the corresponding type.
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        // CHARACTER_SET and MARGIN go to every writer. Error correction is added below only for
        // PDF417 (value 2) and for QR codes.
        hints.put(EncodeHintType.CHARACTER_SET, StringDecoder.decode("").intern());
        hints.put(EncodeHintType.MARGIN, margin);
        BarcodeFormat format;
        // needScale marks the formats whose matrix may be rescaled after painting. It is set for
        // PDF417 and for each linear format.
        boolean needScale = false;
        if (type == HmsScanBase.AZTEC_SCAN_TYPE) {
            format = BarcodeFormat.AZTEC;
        } else if (type == HmsScanBase.DATAMATRIX_SCAN_TYPE) {
            format = BarcodeFormat.DATA_MATRIX;
        } else if (type == HmsScanBase.PDF417_SCAN_TYPE) {
            format = BarcodeFormat.PDF_417;
            hints.put(EncodeHintType.ERROR_CORRECTION, 2);
            needScale = true;
        } else if (type == HmsScanBase.QRCODE_SCAN_TYPE) {
            format = BarcodeFormat.QR_CODE;
            hints.put(EncodeHintType.ERROR_CORRECTION, strErrorCorrection);
        } else if (type == HmsScanBase.CODABAR_SCAN_TYPE) {
            format = BarcodeFormat.CODABAR;
            needScale = true;
        } else if (type == HmsScanBase.CODE39_SCAN_TYPE) {
            format = BarcodeFormat.CODE_39;
            needScale = true;
        } else if (type == HmsScanBase.CODE93_SCAN_TYPE) {
            format = BarcodeFormat.CODE_93;
            needScale = true;
        } else if (type == HmsScanBase.CODE128_SCAN_TYPE) {
            format = BarcodeFormat.CODE_128;
            needScale = true;
        } else if (type == HmsScanBase.EAN8_SCAN_TYPE) {
            format = BarcodeFormat.EAN_8;
            needScale = true;
        } else if (type == HmsScanBase.EAN13_SCAN_TYPE) {
            format = BarcodeFormat.EAN_13;
            needScale = true;
        } else if (type == HmsScanBase.ITF14_SCAN_TYPE) {
            format = BarcodeFormat.ITF;
            needScale = true;
        } else if (type == HmsScanBase.UPCCODE_A_SCAN_TYPE) {
            format = BarcodeFormat.UPC_A;
            needScale = true;
        } else if (type == HmsScanBase.UPCCODE_E_SCAN_TYPE) {
            format = BarcodeFormat.UPC_E;
            needScale = true;
        } else {
            // Any type not named above falls back to a QR code that uses the chosen
            // error-correction level.
            format = BarcodeFormat.QR_CODE;
            hints.put(EncodeHintType.ERROR_CORRECTION, strErrorCorrection);
        }

        // A logo is allowed only on QR codes. This check throws without sending a report.
        if (hmsBuildBitmapOption != null && hmsBuildBitmapOption.logoBitmap != null && format != BarcodeFormat.QR_CODE) {
            throw new WriterException(StringDecoder.decode("").intern());
        }
        Bitmap resultBitmap = null;

        try {
            if (format == BarcodeFormat.QR_CODE && hmsBuildBitmapOption != null && hmsBuildBitmapOption.logoBitmap != null) {
                // With a logo, error correction is raised to H so that more of the code can be
                // lost under the logo. EMBED_LOGO tells the writer that a logo will be drawn.
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H.toString());
                hints.put(EncodeHintType.EMBED_LOGO, true);
            }
            // An IllegalArgumentException thrown inside encode, including one for an unknown
            // format, ends up in the -1016 catch below.
            bitMatrix = encode(contents, format, width, height, hints);
            // A null matrix returns null without sending any report.
            if (bitMatrix == null) {
                return null;
            }
            if (format == BarcodeFormat.QR_CODE && hmsBuildBitmapOption != null && hmsBuildBitmapOption.logoBitmap != null) {
                int logoSize = bitMatrix.getWidth();
                // logo_size is half the side of the logo square: one eighth of the matrix width
                // without its margins. Example: matrix width 400 and margin 1 give (400 - 2) / 8 =
                // 49, so the logo is drawn at 98 x 98.
                int logo_size = (logoSize - margin * 2) / 8;
                // Integer division happens before widening to float, so the centre is truncated;
                // for example, width 401 gives 200.
                float x = bitMatrix.getWidth() / 2;
                float y = bitMatrix.getHeight() / 2;

                Matrix matrix = new Matrix();
                // Scales the logo to 2 * logo_size on each side, independently in x and y, so the
                // logo's aspect ratio is not kept.
                matrix.setScale(logo_size * 2 / (float) hmsBuildBitmapOption.logoBitmap.getWidth(),
                        logo_size * 2 / (float) hmsBuildBitmapOption.logoBitmap.getHeight());

                Bitmap logo_bitmap = Bitmap.createBitmap(hmsBuildBitmapOption.logoBitmap, 0, 0,
                        hmsBuildBitmapOption.logoBitmap.getWidth(), hmsBuildBitmapOption.logoBitmap.getHeight(),
                        matrix, false);
                // the output is a width x height bitmap with the scaled logo drawn over its center.
                int[] pixels = new int[width * height];
                for (int y2 = 0; y2 < height; y2++) {
                    for (int x2 = 0; x2 < width; x2++) {
                        // Pixels strictly inside the centre square take the logo's pixel, offset
                        // so the square's top-left corner maps to logo column 0 and row 0. Pixels
                        // outside the square take the matrix colour.
                        if (x2 > (x - logo_size) && x2 < (x + logo_size) && y2 > (y - logo_size) && y2 < (y + logo_size)) {
                            pixels[y2 * width + x2] = logo_bitmap.getPixel(
                                    x2 - (int) (x - logo_size), y2 - (int) (y - logo_size));
                        } else {
                            if (bitMatrix.get(x2, y2)) {
                                pixels[y2 * width + x2] = color_black;// black block.
                            } else {
                                pixels[y2 * width + x2] = color_white;// white block.
                            }
                        }
                    }
                }
                resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                resultBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            } else {
                // Without a logo, the bitmap first takes the matrix's own size, which can differ
                // from the requested size.
                int width_ = bitMatrix.getWidth();
                int height_ = bitMatrix.getHeight();
                int[] pixels = new int[width_ * height_];
                for (int y = 0; y < height_; y++) {
                    for (int x = 0; x < width_; x++) {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * width_ + x] = color_black;
                        } else {
                            pixels[y * width_ + x] = color_white;
                        }
                    }
                }
                resultBitmap = Bitmap.createBitmap(width_, height_, Bitmap.Config.ARGB_8888);
                resultBitmap.setPixels(pixels, 0, width_, 0, 0, width_, height_);
                // These are the ratios of matrix size to requested size. Example: a 300 x 80
                // matrix for a 600 x 200 request gives 0.5 and 0.4.
                float scaleWidth = (float) width_ / width;
                float scaleHeight = (float) height_ / height;
                // Rescaling happens only when both ratios differ from 1 and the format set
                // needScale. Otherwise the matrix-sized bitmap is kept and a log line is printed.
                if (scaleWidth != 1f && scaleHeight != 1f && needScale) {
                    // Dividing by the larger ratio keeps the aspect ratio and fits inside the
                    // request. In the example above, 0.5 > 0.4, so the result is 600 x (80 / 0.5)
                    // = 600 x 160.
                    if (scaleWidth > scaleHeight) {
                        resultBitmap = com.huawei.hms.scankit.util.BitmapUtil.scaleBitmap(
                                resultBitmap, (int) width, (int) (height_ / scaleWidth));
                    } else {
                        // Here the height ratio is at least the width ratio, so the height is
                        // matched to the request and the width follows from the same ratio.
                        resultBitmap = com.huawei.hms.scankit.util.BitmapUtil.scaleBitmap(
                                resultBitmap, (int) (width_ / scaleHeight), (int) height);
                    }
                } else {
                    com.huawei.hms.scankit.util.LogUtil.print(StringDecoder.decode("").intern(),
                            StringDecoder.decode("").intern());
                }
            }
            // Code 0 reports success. A null bitmap is reported as -1015 and still returned as
            // null.
            if (resultBitmap != null) {
                BuildBitmapReporter.report(0, resultBitmap, bundle);
                return resultBitmap;
            } else {
                BuildBitmapReporter.report(-1015, resultBitmap, bundle);
                return resultBitmap;
            }
        } catch (IllegalArgumentException e) {
            BuildBitmapReporter.report(-1016, resultBitmap, bundle);
            throw new WriterException(e.getMessage(), format.toString());
        } catch (OutOfMemoryError e2) {
            BuildBitmapReporter.report(-1014, resultBitmap, bundle); // OOM
            throw new WriterException(e2.getMessage());
        } catch (Exception e3) {
            BuildBitmapReporter.report(-1013, resultBitmap, bundle);
            throw new WriterException(e3.getMessage(), format.toString());
        }
    }

    /**
     * Encode a barcode.
     *
     * @param contents Contents to encode.
     * @param format    Barcode format to generate.
     * @param width  Barcode width in pixels.
     * @param height Barcode height in pixels.
     * @return {@link BitMatrix2} representing generated barcode image.
     * @throws WriterException
     */
    @Override
    public BitMatrix2 encode(String contents, BarcodeFormat format, int width, int height,
                             Map<EncodeHintType, ?> hints) throws WriterException {
        CodeWriter writer;
        // Creates a new writer on each call for the given format. A format without a case throws
        // IllegalArgumentException that includes the format in its message. UPC_A is handled by
        // DelegatingBarcodeWriter.
        switch (format) {
            case EAN_8:
                writer = new Ean8Writer();
                break;
            case UPC_E:
                writer = new UpcEWriter();
                break;
            case EAN_13:
                writer = new Ean13Writer();
                break;
            case UPC_A:
                writer = new DelegatingBarcodeWriter();
                break;
            case QR_CODE:
                writer = new QrWriter();
                break;
            case CODE_39:
                writer = new Code39Writer();
                break;
            case CODE_93:
                writer = new Code93Writer();
                break;
            case CODE_128:
                writer = new Code128Writer();
                break;
            case ITF:
                writer = new ItfWriter();
                break;
            case PDF_417:
                writer = new Pdf417Writer();
                break;
            case CODABAR:
                writer = new CodabarEncoder();
                break;
            case DATA_MATRIX:
                writer = new DataMatrixWriter();
                break;
            case AZTEC:
                writer = new com.huawei.hms.scankit.p.AztecWriter();
                break;
            default:
                throw new IllegalArgumentException(StringDecoder.decode("").intern() + format);
        }
        return writer.encode(contents, format, width, height, hints);
    }
}
