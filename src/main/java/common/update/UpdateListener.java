/*
 * Supplies the layout and view IDs for the update progress dialog, plus cancel and done
 * notifications.
 */
package common.update;

import java.util.EventListener;

public interface UpdateListener extends EventListener
{
    public int softupdate_progress_id();

    public int update_progress_id();

    public int labmsg_id();

    public void UpdateCancel();

    public void UpdateDone();
}
