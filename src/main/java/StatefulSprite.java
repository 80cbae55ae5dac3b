public class StatefulSprite extends Card {
   public SpriteBase image;
   public boolean stretchX;
   public boolean stretchY;
   public boolean mirrorX;
   public boolean mirrorY;

   public static StatefulSprite cast(Object value) {
      return (StatefulSprite)value;
   }

   public final void setImage(SpriteBase sprite) {
      this.image = sprite;
      if(this.image != null && !this.stretchX && !this.stretchY) {
         // Only plain images resize the sprite. Sprites stretched along x or y keep their size and
         // are scaled in draw.
         this.setSize(this.image.width, this.image.height);
      }

   }

   /**
    * invalidate runs only on a real change. The same holds for setMirrorY.
    */
   public final void setMirrorX(boolean mirrorX) {
      if(this.mirrorX != mirrorX) {
         this.mirrorX = mirrorX;
         this.invalidate();
      }

   }

   public final void setMirrorY(boolean mirrorY) {
      if(this.mirrorY != mirrorY) {
         this.mirrorY = mirrorY;
         this.invalidate();
      }

   }

   public void draw(Renderer renderer) {
      SpriteBase sprite = this.image;
      if(sprite == null) return;

      int flags = LayoutFlags.flagsFor(this.mirrorX, this.mirrorY);
      flags = LayoutFlags.withTransform(255, flags);
      flags = LayoutFlags.withStretch(flags, this.stretchX, this.stretchY);
      // A plain sprite is drawn at the card's size. Otherwise the whole image is drawn as the
      // source region, scaled into the card's bounds.
      if(!this.stretchX && !this.stretchY) {
         renderer.drawRegion(sprite, this.x, this.y, (short)0, (short)0, this.width, this.height, flags);
      } else {
         short spriteHeight = sprite.height;
         short spriteWidth = sprite.width;
         renderer.drawRegionTransformed(sprite, spriteWidth, spriteHeight, (short)0, (short)0, (short)0, (short)0, spriteWidth, spriteHeight, this.x, this.y, this.width, this.height, flags);
      }

   }

   public void load(ObjectBuffer buffer) {
      super.load(buffer);
      this.image = SpriteBase.fromObject(buffer.readValue((byte)21, true, false));
      // The image must be read before the flags byte to match the stream order. Bit 0 stretches
      // x, bit 1 stretches y, bit 2 mirrors x, bit 3 mirrors y.
      byte flags = buffer.readByte();
      this.stretchX = (flags & 1) != 0;
      this.stretchY = (flags & 2) != 0;
      this.mirrorX = (flags & 4) != 0;
      this.mirrorY = (flags & 8) != 0;
   }
}
