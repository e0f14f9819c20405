package com.wellebex.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

/**
 * An invisible, zero-sized component whose only job is to run a LocationReportTask on a background
 * thread while bound.
 */
public class Maplonglat
  extends View
  implements UiComponent
{
  private LocationReportTask sendLocation;
  private Thread sendLocationThread;
  boolean liveMark = true;
  protected Context context;
  protected Element2 element;
  HSBrowserApplication application;
  
  public Maplonglat(Context paramContext)
  {
    super(paramContext);
    this.context = paramContext;
    // The context must be an Activity whose application is an HSBrowserApplication, or the casts
    // throw.
    this.application = ((HSBrowserApplication)((Activity)paramContext).getApplication());
    setVisibility(8);
  }
  
  @Override
  public void applyStyle() {}
  
  @Override
  public void bindElement(Element2 paramElement2)
  {
    this.element = paramElement2;
    // The thread starts only once; binding again while a task exists does not start another.
    if (this.sendLocation == null)
    {
      this.sendLocation = new LocationReportTask(this, (byte) 0);
      this.sendLocationThread = new Thread(this.sendLocation);
      this.sendLocationThread.start();
    }
  }
  
  @Override
  public void destoryComponent() {}
  
  @Override
  public Element2 getBindedElement()
  {
    return null;
  }
  
  @Override
  public int getRealHeight()
  {
    return 0;
  }
  
  @Override
  public int getRealWidth()
  {
    return 0;
  }
  
  @Override
  public void initComponent(Context paramContext) {}
  
  @Override
  public void releaseResouces() {}
  
  @Override
  public void unbindElement()
  {
    // liveMark is cleared before the join. join blocks the caller until the task's run method
    // returns.
    this.liveMark = false;
    if (this.sendLocationThread != null)
    {
      try
      {
        this.sendLocationThread.join();
      }
      catch (Exception localException) {}
      // The references are dropped even if the join was interrupted, so a later bind starts a
      // fresh thread.
      this.sendLocation = null;
      this.sendLocationThread = null;
    }
  }
  
  @Override
  public void updateComponent() {}
}
