/*
 * Keeps a player level in the given Preferences with a checksum stored beside it. It derives a
 * displayed level, a percentage progress and a rank from that level. The constructor only zeroes
 * the fields, so load must run to read stored values, and levelUp writes every increase at once.
 */
package app.game;

import com.badlogic.gdx.Preferences;

import logging.Log2;
import util.StringUtils;

public class LevelProgress {
    private final Preferences preferences;

    int level;
    double threshold;
    int nextLevel;
    float progress;
    float nextProgress;

    public LevelProgress(Preferences preferences) {
        this.preferences = preferences;
        reset();
    }

    // compute nextLevel and progress (in %) from level grade
    private void updateThresholds() {
        // threshold is sqrt(level)+1. For level 5 that is about 3.236, giving nextLevel 3 and
        // progress about 23.6.
        threshold = Math.pow(level, 0.5);
        threshold += 1.0;

        nextLevel = (int)Math.floor(threshold);
        progress = (float)((threshold - nextLevel) * 100);

        // Uses the same formula one level ahead, so level 5 gives sqrt(6)+1 ≈ 3.449 and
        // nextProgress about 44.9.
        double next = Math.pow(level+1, 0.5) + 1.0;
        double nextFloor = (int)Math.floor(next);
        nextProgress = (float)((next - nextFloor) * 100);
    }

    private void save() {
        preferences.putInteger("adv_gam_fin", level);
        preferences.putInteger("adv_gam_chk", StringUtils.checksum("CHK."+level));
        preferences.flush();
    }

    public void levelUp() {
        level++;
        updateThresholds();
        save();
    }

    public int getLevel()
    {
        return level;
    }

    public float getProgress()
    {
        return progress;
    }

    public int getNextLevel()
    {
        return nextLevel;
    }

    public float getNextProgress() {
        return nextProgress;
    }

    public int getRank() {
        if (nextLevel   <= 5)  return 3;
        if (nextLevel   <= 10) return 4;
        if (nextLevel   <= 15) return 5;
        if (nextLevel   <= 20) return 6;
        if (nextLevel   <= 30) return 7;
        return 8;
    }

    public boolean isWithinLimit() {
        return level <= 100;
    }

    public void load()
    {
        reset();

        level = preferences.getInteger("adv_gam_fin", 0);

        // Level 0 has no checksum to test. A stored level whose checksum does not match becomes 1,
        // and that value is not written back.
        if (level > 0) {

            int c1 = StringUtils.checksum("CHK."+level);
            int c2 = preferences.getInteger("adv_gam_chk", 0);
            if (c1 != c2) {
                level = 1;
                Log2.log("@@@MAIN", "Checksum error");
            }

        }
        updateThresholds();
    }

    void reset()
    {
        level = 0;
        threshold = 0;
        nextLevel = 0;
        progress = 0;
        nextProgress = 0;
    }
}
