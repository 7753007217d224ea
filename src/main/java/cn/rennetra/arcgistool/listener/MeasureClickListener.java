package cn.rennetra.arcgistool.listener;

import cn.rennetra.arcgistool.entity.DrawEntity;

/** Told by a host after each action on the measure tool (e.g. to update its measure buttons). */
public interface MeasureClickListener {

    void lengthClick();

    void areaClick();

    /** canUndo: whether the drawing still has points to take back. */
    void prevClick(boolean canUndo);

    /**
     * entity is the drawing as it was just before removal; its geometry is null if there was none.
     */
    void clearClick(DrawEntity entity);

    void endClick(DrawEntity entity);
}
