/*
 * Extends ScanItem with the generated QR image path and generated content that createHistory rows
 * carry.
 */
package app.cache;

import records.ScanItem;

public final class HistoryItem extends ScanItem {

    public String generateQrCodePath;

    public String generateContent;

    public final String getGenerateContent() {
        return this.generateContent;
    }

    public final String getGenerateQrCodePath() {
        return this.generateQrCodePath;
    }
}
