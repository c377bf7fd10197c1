/*
 * Abstract base for per-platform desktop icon settings: the icon file and its type (1 or 2, the
 * INSTALLED and BUNDLED codes), a folder context, and a platform-specific target that may be
 * flagged relative. Subclasses supply the platform id through getPlatformIdImpl, and getPlatformId
 * forwards to it. At build time the only work is a consistency check that warns about a relative
 * target written as an absolute expression. In this class createScriptFile returns an empty string
 * and extraProperties returns null.
 */
package com.installshield.product.actions;

import com.installshield.product.ProductBuilder;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.qjml.PropertyAccessible;
import com.installshield.util.rex.Rex;

import java.util.Properties;

public abstract class DesktopIconExtra
  implements PropertyAccessible, ProductBuilder
{
  public static final int INSTALLED = 1;
  public static final int BUNDLED = 2;
  
  private int iconFileType = 1;
  private String iconFile = "";
  private String folderContext = "";
  private String platformSpecificTarget = "";
  private boolean relativePlatformSpecificTarget = false;





  public void build(ProductBuilderSupport support)
  {
    // Any exception from the pattern checks is swallowed, so this check can only add a warning and
    // never stops the build.
    try
    {
      if (isRelativePlatformSpecificTarget())
      {
        // Runs only when the target is flagged relative: a match on either pattern, one naming
        // absoluteInstallLocation and one naming installedFileName, logs a warning.
        if (Rex.matches(getPlatformSpecificTarget(), "\\$P([^)]*absoluteInstallLocation)") || Rex.matches(getPlatformSpecificTarget(), "\\$P([^)]*installedFileName)"))
        {
          support.logEvent(this, "wrn", "The Relative Platform Specific Target property should be false if the Platform Specific Target resolves to an absolute path.");
        }
      }

    }
    catch (Exception e) {}
  }




  protected String createScriptFile(String targetName, String targetDir, String scriptFile, String variableNameToSet)
    throws ProductException
  {
    return "";
  }




  public Properties extraProperties()
  {
    return null;
  }




  public String getDefaultIconFileExtension()
  {
    return "xpm";
  }




  public String getFolderContext()
  {
    return folderContext;
  }




  public String getIconFile()
  {
    return iconFile;
  }




  public int getIconFileType()
  {
    return iconFileType;
  }




  protected String getPlatformId()
  {
    return getPlatformIdImpl();
  }




  protected abstract String getPlatformIdImpl();




  public String getPlatformSpecificTarget()
  {
    return platformSpecificTarget;
  }




  public boolean isRelativePlatformSpecificTarget()
  {
    return relativePlatformSpecificTarget;
  }




  public void setFolderContext(String s)
  {
    folderContext = s;
  }




  public void setIconFile(String fileName)
  {
    // Null is rejected, but an empty string is accepted; it is also the initial value.
    if (fileName == null)
      throw new IllegalArgumentException("fileName cannot be null");
    iconFile = fileName;
  }




  public void setIconFileType(int type)
  {
    // Only 1 (INSTALLED) and 2 (BUNDLED) pass; for example 3 throws with the message "illegal icon
    // type (3)".
    if (type != 2 && type != 1)
    {
      throw new IllegalArgumentException(new StringBuffer().append("illegal icon type (").append(type).append(")").toString());
    }
    iconFileType = type;
  }




  public void setPlatformSpecificTarget(String s)
  {
    platformSpecificTarget = s;
  }




  public void setRelativePlatformSpecificTarget(boolean b)
  {
    relativePlatformSpecificTarget = b;
  }
}
