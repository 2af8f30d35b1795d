/*
 * holds the options one client sends after authenticating: user name, view-only and command-list
 * flags, frame rate, color depth, compression and quality. The handlers fill it in wire order and
 * hand it to the ClientSession. Values are stored as received, with no range checks.
 */
package velbevio.server.conexao;

public final class ClientSettings {

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final int getCompression() {
        return compression;
    }

    public final void setCompression(int comp) {
        this.compression = comp;
    }

    public final int getQuality() {
        return quality;
    }

    public final void setQuality(int q) {
        this.quality = q;
    }

    public final int getFrameRate() {
        return fps;
    }

    public final void setFrameRate(int fps) {
        this.fps = fps;
    }

    public final int getColorDepth() {
        return colorDepth;
    }

    public final void setColorDepth(int cd) {
        this.colorDepth = cd;
    }

    public final boolean getListCommands() {
        return listCommands;
    }

    public final void setListCommands(boolean listCommands) {
        this.listCommands = listCommands;
    }

    public final boolean getViewOnly() {
        return viewOnly;
    }

    public final void setViewOnly(boolean vo) {
        this.viewOnly = vo;
    }
    private String userName;
    /**
     * ints default to 0, booleans to false and the name to null until the handshake sets them.
     */
    private int compression, quality, fps, colorDepth;
    private boolean listCommands, viewOnly;
}
