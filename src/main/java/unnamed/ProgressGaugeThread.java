/*
 * Moves a Gauge forward on its own thread every sleep period. It stops when the gauge reaches its
 * maximum, when stopProgress is called, or when anything throws. Below a value of 76 each step is
 * maxValue/(maxValue/2). Above 75 the step is 1 and the sleep doubles each round.
 */
package unnamed;

import javax.microedition.lcdui.Gauge;

public final class ProgressGaugeThread extends Thread
{
    private Gauge gauge;
    /**
     * Volatile so a stop requested from another thread is seen by the loop.
     */
    private volatile boolean stopped;

    public ProgressGaugeThread(Gauge gaugeInstance)
    {
        this.gauge=gaugeInstance;
    }

    public final void stopProgress()
    {
        this.stopped=true;
    }

    public final void run()
    {
        long time=1500;
        int maxValue = gauge.getMaxValue();
        while (true)
        {
            // Checked only before each sleep, so after stopProgress the gauge may still advance
            // once.
            if (this.stopped) break;
            try
            {
                Thread.sleep(time);
                int curValue = gauge.getValue();
                if (curValue < maxValue)
                {
                    int nextValue=1;
                    // Worked example: past 75 the sleeps run 3000, 6000, 12000 ms and so on.
                    if (curValue > 75)
                    {
                        // slow down near the end
                        time += time;
                    }
                    else
                    {
                        maxValue = gauge.getMaxValue();
                        // With max 100 this gives 100/50 = 2; with max 1 it divides by zero, and
                        // the catch ends the thread.
                        nextValue=(maxValue / (maxValue / 2));
                    }
                    // A step that would pass the maximum is skipped and the loop sleeps again.
                    if (curValue + nextValue <= maxValue)
                      gauge.setValue(curValue + nextValue);
                }
                else
                {
                    break;
                }
            }
            catch (Throwable throwable)
            {
                // Interruption and any other error end the thread quietly.
                break;
            }
        }

    }
}
