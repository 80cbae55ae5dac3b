/**
 * Draws a panel as a frame built from the parts of its skin sprite frame, then lets Panel draw the
 * children over it. draw reads source sizes and offsets from the skin parts and shrinks the corner
 * rows and columns when the panel is smaller than they are. It then fills the interior, adds
 * optional decorations chosen by bits of flags, and draws the edges. With three or fewer parts
 * only the top row, parts 0 to 2, is drawn, and the interior fill and decorations need 8 or more
 * parts. setSkin and setFillColor both invalidate so the new look is redrawn, and skin must be set
 * before draw.
 */
public final class FrameRenderer extends Panel {

    /**
     * The interior colour (red, green, blue), passed to drawRect. Null until setFillColor, and
     * draw needs it once the skin has 8 or more parts.
     */
    public short[] fillColor;
    /**
     * Parts 0 to 2 are the top row (left corner, stretched middle, right corner), 3 and 4 the
     * stretched left and right sides, 5 to 7 the bottom row, and 8 to 11 the badges and icon drawn
     * in the interior.
     */
    public SpriteFrame skin;
    /**
     * The colour (red, green, blue) that fills the header strip when flag 4 is set.
     */
    public short[] headerColor;
    /**
     * Bits tested in draw: 1 shows badge part 8 at the top right of the interior, 2 shows icon
     * part 11 below the header, 4 shows the header strip, and 32 or 64 shows badge part 9 or 10 at
     * the bottom left, with 32 winning when both are set.
     */
    public int flags = 0;

    public FrameRenderer(SpriteFrame skin) {
        // Clearing first and then calling setSkin leaves fillColor null until setFillColor is
        // called.
        this.releaseResources();
        this.setSkin(skin);
    }

    private void releaseResources() {
        this.skin = null;
        this.fillColor = null;
    }

    public final void setFillColor(short[] sprites) {
        // The array is stored by reference, not copied, and read again on every draw.
        this.fillColor = sprites;
        this.invalidate();
    }

    public final void setSkin(SpriteFrame skin) {
        this.skin = skin;
        this.invalidate();
    }

    /**
     * Fits the frame to the size of its content, the first child.
     */
    public final void fitToContent() {
        if (this.firstChild != null) {
            this.setSize(this.firstChild.width, this.firstChild.height);
        }
    }

    public final boolean hasFlag(int flag) {
        // True when any bit of the mask is set, so a mask of several bits needs only one of them.
        return (this.flags & flag) != 0;
    }

    public final void draw(Renderer target) {
        short[] bounds = RectUtils.makeRect(this.x, this.y, this.width, this.height);
        short left = RectUtils.getX(bounds);
        short top = RectUtils.getY(bounds);
        short width = RectUtils.getWidth(bounds);
        short height = RectUtils.getHeight(bounds);
        int partCount = this.skin.count();
        SpriteFrame skin = this.skin;
        SpriteBase sheet = skin.sheet;
        short topHeight = skin.getSrcH(0);
        short middleHeight = skin.getSrcH(1);
        short leftWidth = skin.getSrcW(0);
        short rightWidth = skin.getSrcW(2);
        // Gap between the right corner's visible pixels and its destination box, used to pull the
        // right column left; e.g. dstW 20, dstX 2 and srcW 16 give 2.
        int rightPad = skin.getDstW(2) - skin.getDstX(2) - rightWidth;
        short midLeftWidth = 0;
        short midRightWidth = 0;
        short bottomLeftWidth = 0;
        short bottomRightWidth = 0;
        int topH = topHeight;
        int middleH = middleHeight;
        short bottomHeight = 0;
        int cornerBottomPad = 0;
        short lowerMiddleHeight = 0;
        int bottomRightPad = 0;
        int bottomPad = 0;
        int midRightPad = 0;
        // Without side and bottom parts these sizes stay 0, so the bottom row vanishes and the
        // area below the top row reaches the panel's lower edge.
        if (partCount > 3) {
            bottomHeight = skin.getSrcH(5);
            lowerMiddleHeight = skin.getSrcH(6);
            midLeftWidth = skin.getSrcW(3);
            midRightWidth = skin.getSrcW(4);
            bottomLeftWidth = skin.getSrcW(5);
            bottomRightWidth = skin.getSrcW(7);
            midRightPad = rightPad;
            bottomRightPad = rightPad;
            // The same kind of vertical gap, taken from bottom-left part 5, lifts the bottom row;
            // the bottom-right corner reuses it.
            bottomPad = skin.getDstH(5) - skin.getDstY(5) - bottomHeight;
            cornerBottomPad = bottomPad;
        }

        int bottomH = bottomHeight;
        int lowerMiddleH = lowerMiddleHeight;
        // Shrink the top and bottom rows when the frame is shorter than both together.
        if (partCount > 3 && height < topHeight + bottomHeight) {
            // Example: height 30, top 10 and bottom 24 give half 15; the top fits in its half, so
            // it keeps 10 and the bottom is cut to 20. Only when both exceed half do they split
            // the height evenly.
            int halfHeight = height / 2;
            if (topHeight < halfHeight) {
                bottomH = height - topHeight;
            } else if (bottomHeight < halfHeight) {
                topH = height - bottomHeight;
            } else {
                topH = halfHeight;
                bottomH = height - halfHeight;
            }

            middleH = SinTable.minInt(topH, middleHeight);
            lowerMiddleH = SinTable.minInt(bottomH, lowerMiddleH);
        }

        int leftW = leftWidth;
        int rightW = rightWidth;
        int midLeftW = midLeftWidth;
        int bottomLeftW = bottomLeftWidth;
        int midRightW = midRightWidth;
        int bottomRightW = bottomRightWidth;
        // Shrink the left and right columns when the frame is narrower than both together.
        if (width < leftWidth + rightWidth) {
            // Example: width 40 with both columns 24 wide gives half 20, so each column is cut to
            // 20 and centerW becomes 0.
            int halfWidth = width / 2;
            if (leftWidth < halfWidth) {
                rightW = width - leftWidth;
            } else if (rightWidth < halfWidth) {
                leftW = width - rightWidth;
            } else {
                leftW = halfWidth;
                rightW = width - halfWidth;
            }

            midLeftW = SinTable.minInt(leftW, midLeftW);
            midRightW = SinTable.minInt(rightW, midRightW);
            // The bottom corners take the cut widths outright, while the sides shrink only when
            // wider than them.
            bottomLeftW = leftW;
            bottomRightW = rightW;
        }

        int centerX = left + leftW;
        int centerW = width - leftW - rightW;
        // Height left between the top and bottom rows; it is 0 when those rows were cut to fill
        // the panel.
        int middleAreaH = height - topH - bottomH;
        int midCenterW = width - midLeftW - midRightW;
        int bottomCenterW = width - bottomLeftW - bottomRightW;
        int middleY = top + topH;
        int midCenterX = left + midLeftW;
        if (partCount >= 8) {
            // The header strip is at most 10 pixels tall and never taller than the interior.
            int headerH = SinTable.minInt(10, middleAreaH);
            // The interior is filled first so every decoration and edge draws over it; fillColor
            // must be non-null here.
            target.drawRect((short) midCenterX, (short) middleY, (short) midCenterW, (short) middleAreaH, true, ShortTriple.getX(this.fillColor), ShortTriple.getY(this.fillColor), ShortTriple.getZ(this.fillColor), 255);
            int iconW = SinTable.minInt(midCenterW, skin.getSrcW(11));
            // The icon is cropped to the interior width and to the height left under the header.
            int iconH = SinTable.minInt(middleAreaH - headerH, skin.getSrcH(11));
            int iconY = middleY + headerH;
            if (this.hasFlag(2)) {
                target.drawRegion(sheet, (short) midCenterX, (short) iconY, skin.getSrcX(11), skin.getSrcY(11), (short) iconW, (short) iconH, 255);
            }

            if (this.hasFlag(4)) {
                target.drawRect((short) midCenterX, (short) middleY, (short) midCenterW, (short) headerH, true, ShortTriple.getX(this.headerColor), ShortTriple.getY(this.headerColor), ShortTriple.getZ(this.headerColor), 255);
            }

            int badgeW = SinTable.minInt(midCenterW, skin.getSrcW(8));
            short badgeH = skin.getSrcH(8);
            if (this.hasFlag(1)) {
                // The badge is right-aligned against the right side. When it is cut, its source x
                // moves by the overflow so its right part shows; e.g. width 30 in a 20-wide
                // interior starts 10 pixels in.
                target.drawRegion(sheet, (short) (left + midLeftW + midCenterW - midRightPad - badgeW), (short) middleY, (short) (skin.getSrcX(8) + SinTable.maxInt(0, skin.getSrcW(8) - midCenterW)), skin.getSrcY(8), (short) badgeW, (short) badgeH, 255);
            }

            if (this.hasFlag(32) || this.hasFlag(64)) {
                int badgePart;
                if (this.hasFlag(32)) {
                    badgePart = 9;
                } else {
                    badgePart = 10;
                }

                // Parts 9 and 10 use part 8's clipped width and height, and sit on the bottom
                // row's top edge beside the left side.
                target.drawRegion(sheet, (short) (left + bottomLeftW), (short) (middleY + middleAreaH - bottomPad - badgeH), skin.getSrcX(badgePart), skin.getSrcY(badgePart), (short) badgeW, (short) badgeH, 255);
            }
        }

        // Corners are cropped, not scaled: the top-left keeps its top-left pixels at leftW by
        // topH.
        target.drawRegion(sheet, (short) (left + skin.getDstX(0)), (short) (top + skin.getDstY(0)), skin.getSrcX(0), skin.getSrcY(0), (short) leftW, (short) topH, 255);
        // The top middle is scaled from its full source size to the gap between the corners.
        target.drawScaled(sheet, skin.getSrcX(1), skin.getSrcY(1), skin.getSrcW(1), (short) middleHeight, (short) centerX, (short) (top + skin.getDstY(1)), (short) centerW, (short) middleH);
        // The right corner's source x moves by the cut amount so its outer right edge stays
        // visible.
        target.drawRegion(sheet, (short) (centerX + centerW - rightPad), (short) (top + skin.getDstY(2)), (short) (skin.getSrcX(2) + rightWidth - rightW), skin.getSrcY(2), (short) rightW, (short) topH, 255);
        if (partCount > 3) {
            target.drawScaled(sheet, skin.getSrcX(3), skin.getSrcY(3), (short) midLeftWidth, skin.getSrcH(3), (short) (left + skin.getDstX(3)), (short) middleY, (short) midLeftW, (short) middleAreaH);
            target.drawScaled(sheet, (short) (skin.getSrcX(4) + midRightWidth - midRightW), skin.getSrcY(4), (short) midRightWidth, skin.getSrcH(4), (short) (left + midLeftW + midCenterW - midRightPad), (short) middleY, (short) midRightW, (short) middleAreaH);
            // The bottom-left's source y moves by the cut amount so its lower edge stays visible.
            target.drawRegion(sheet, (short) (left + skin.getDstX(5)), (short) (middleY + middleAreaH - bottomPad), skin.getSrcX(5), (short) (skin.getSrcY(5) + bottomHeight - bottomH), (short) bottomLeftW, (short) bottomH, 255);
            // The y works out to top plus height minus lowerMiddleH and bottomPad, so the strip is
            // bottom-aligned.
            target.drawScaled(sheet, skin.getSrcX(6), (short) (skin.getSrcY(6) + lowerMiddleHeight - lowerMiddleH), skin.getSrcW(6), (short) lowerMiddleHeight, (short) (left + bottomLeftW), (short) (middleY + (height - topH - lowerMiddleH) - bottomPad), (short) bottomCenterW, (short) lowerMiddleH);
            // Cropped from the right and from the top, using part 7's own source height for the
            // vertical shift.
            target.drawRegion(sheet, (short) (left + bottomLeftW + bottomCenterW - bottomRightPad), (short) (middleY + middleAreaH - cornerBottomPad), (short) (skin.getSrcX(7) + bottomRightWidth - bottomRightW), (short) (skin.getSrcY(7) + skin.getSrcH(7) - bottomH), (short) bottomRightW, (short) bottomH, 255);
        }

        super.draw(target);
    }
}
