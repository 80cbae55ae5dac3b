/**
 * Runs a screen through numbered phases that are kept in phase. enter sets phase 1 and starts at
 * once if both resource holders are ready. Otherwise it shows the loading indicator, loads the
 * frame resource and registers, so that onNotify can later load the panel and start. start saves
 * the panel's laid-out position in offset, re-parents the panel into a FrameRenderer at 0,0,
 * attaches that renderer to the context root at the saved place, and then shows the panel. exit
 * reverses this and releases both holders.
 */
public class BaseScreen extends EventHandler
{
    public BaseScreen(GameContext3 context, EntityWrapper leftSoftKey, EntityWrapper rightSoftKey, byte kind, boolean flag)
    {
        phase = 0;
        index = 0;
        this.context = context;
        this.leftSoftKey = leftSoftKey;
        this.rightSoftKey = rightSoftKey;
        this.kind = kind;
        this.flag = flag;
        // offset holds the panel's saved x and y and starts at 0,0, so a first start places the
        // panel at the origin.
        offset = ShortPair.pair((short) 0, (short) 0);
    }

    public BaseScreen(GameContext3 context, EntityWrapper leftSoftKey, EntityWrapper rightSoftKey, byte kind)
    {
        this(context, leftSoftKey, rightSoftKey, kind, false);
    }

    public void enter()
    {
        Game.getInstance().resetInput();
        context.prepare();
        phase = 1;
        // A null screenData keeps resourcesReady false, so a screen that loads screenData only
        // after this call always goes through the loading path.
        if(resourcesReady())
        {
            start();
        } else
        {
            Game.getInstance().getLoadingIndicator().setAttached(true);
            frameData = ResourceManager.load(2261061);
            // Registering makes onNotify fire on later updates until resourcesReady holds.
            register();
        }
    }

    public void onLoaded()
    {
    }

    public final boolean resourcesReady()
    {
        // Both holders must be non-null and ready, so a single missing holder keeps the screen
        // waiting.
        return frameData != null && frameData.isReady() && screenData != null && screenData.isReady();
    }

    public void exit()
    {
        if(renderer != null)
        {
            setRendererParent(null);
            renderer = null;
        }
        // The panel gets its place back (it sat at 0,0 in the renderer): the entry's widgets
        // stay loaded while the screen holds the entry, and the next start reads that place.
        syncPanelPosition();
        if(panel != null)
            panel.setParent((Panel) null);
        if(screenData != null)
        {
            ResourceManager.release(screenData);
            screenData = null;
        }
        if(frameData != null)
        {
            ResourceManager.release(frameData);
            frameData = null;
        }
        // Unregistering here keeps onNotify from starting a screen whose resources were just
        // released.
        unregister();
        phase = 0;
    }

    public void startPlaying()
    {
        renderer.setParent(context.root);
        // The frame takes the panel's place (the offset saved by initPanelState).
        renderer.setPosition(ShortPair.getFirst(offset), ShortPair.getSecond(offset));
        renderer.fitToContent();
        renderer.setVisible(true);
        phase = 3;
        context.handleKey(-69);
    }

    public void pause()
    {
        // After leave (phase 6), pause keeps the panel as it is and does not reset input.
        if(phase != 6)
        {
            hidePanel();
            Game.getInstance().resetInput();
        }
        phase = 5;
        context.handleKey(-70);
    }

    public void onShow()
    {
        phase = 4;
        showPanel();
        refreshAll();
        renderFrame();
    }

    public void leave()
    {
        // A leave while still loading (phase 1) drops the indicator and releases everything. Later
        // phases only hide the renderer and keep the resources for a return.
        if(phase == 1)
        {
            Game.getInstance().getLoadingIndicator().setAttached(false);
            exit();
        } else
        if(phase != 0)
        {
            phase = 6;
            renderer.setVisible(false);
        }
        context.onLeave();
    }

    public final boolean isPanelActive()
    {
        return panel != null && panel.visible;
    }

    public final boolean isStarted()
    {
        // Phase 2 is set by initPanelState, so true means the panel has been laid out.
        return phase >= 2;
    }

    public void onNotify(int time, int delta)
    {
        if(resourcesReady())
        {
            // Unregistering on the first ready notify makes this fire only once. The phase 1 check
            // stops a screen that has already moved on from being started again.
            unregister();
            Game.getInstance().getLoadingIndicator().setAttached(false);
            if(phase == 1)
            {
                loadPanel();
                start();
            }
        }
    }

    public final void hidePanel()
    {
        panel.setVisible(false);
    }

    public void showPanel()
    {
        panel.setVisible(true);
    }

    public int getFrameFlags()
    {
        return 15;
    }

    public void loadPanel()
    {
        ObjectBuffer data = frameData.buffer;
        panel = Panel.cast(screenData.buffer.getValue(0));
        renderer = new FrameRenderer(SpriteFrame.from(data.getValue(16)));
        // loadPanel must run before initPanelState, which reads both panel and renderer.
        renderer.setParent(panel.parent);
    }

    public final void setRendererParent(Panel parent)
    {
        renderer.setParent(parent);
    }

    public void renderFrame()
    {
        renderer.invalidate();
    }

    public final void applyFrame(int flags)
    {
        ObjectBuffer data = frameData.buffer;
        short frames[] = ShortTriple.castFrom(data.getValue(2));
        renderer.headerColor = frames;
        renderer.flags = flags;
        short sprites[];
        // Flag 8 takes the fill colours from frame slot 1 instead of slot 0. Slot 2 always
        // supplies headerColor.
        if(renderer.hasFlag(8))
            sprites = ShortTriple.castFrom(data.getValue(1));
        else
            sprites = ShortTriple.castFrom(data.getValue(0));
        renderer.setFillColor(sprites);
    }

    public final void refreshAll()
    {
        // The left soft key uses screenData slots 1 and 2, and the right key uses slots 3 and 4.
        updateLabels();
        refreshLabels();
    }

    public final void updateLabels()
    {
        applyLabel(leftSoftKey, getLeftSoftLabel(), getLeftSoftCommand());
    }

    public void refreshLabels()
    {
        applyLabel(rightSoftKey, getRightSoftLabel(), getRightSoftCommand());
    }

    public int getLeftSoftCommand()
    {
        return screenData.buffer.getInt(2);
    }

    public int getRightSoftCommand()
    {
        return screenData.buffer.getInt(4);
    }

    public CString getLeftSoftLabel()
    {
        return CString.from(screenData.buffer.getValue(1));
    }

    public CString getRightSoftLabel()
    {
        return CString.from(screenData.buffer.getValue(3));
    }

    public static boolean isEnabled()
    {
        return true;
    }

    public static void applyLabel(EntityWrapper label, CString text, int state)
    {
        label.setLabel(text);
        label.setCommand(state);
    }

    public static void centerVertically(Panel child, Panel container)
    {
        // A container of 100 and a child of 40 give a top of 30. A taller child gets a negative
        // top.
        short top = (short)((container.height - child.height) / 2);
        child.setPosition(child.x, top);
    }

    public final boolean hasRenderer()
    {
        return renderer != null && renderer.visible;
    }

    public final void syncPanelPosition()
    {
        // Does nothing until the panel is loaded and has a parent.
        if(panel != null && panel.parent != null)
            panel.setPosition(ShortPair.getFirst(offset), ShortPair.getSecond(offset));
    }

    public final void initPanelState()
    {
        // Order matters here. The previous offset is restored, the subclass lays out in onLoaded,
        // and that position is saved to offset. Only then is the panel moved under the renderer at
        // 0,0 and kept hidden until onShow.
        phase = 2;
        syncPanelPosition();
        onLoaded();
        ShortPair.setFirst(panel.x, offset);
        ShortPair.setSecond(panel.y, offset);
        renderer.setParent(panel.parent);
        applyFrame(getFrameFlags());
        panel.setParent(renderer);
        panel.setPosition((short)0, (short)0);
        hidePanel();
    }

    public final void start()
    {
        // initPanelState must come first, because startPlaying reads the offset it saved. onShow
        // then makes the hidden panel visible.
        initPanelState();
        startPlaying();
        onShow();
    }

    public byte phase;
    public short offset[];
    public FrameRenderer renderer;
    public Panel panel;
    public byte kind;
    public SlotHolder screenData;
    public int index;
    public GameContext3 context;
    public SlotHolder frameData;
    public boolean flag;
    public EntityWrapper rightSoftKey;
    public EntityWrapper leftSoftKey;
}
