/*
 * Callback contract that reports one Boolean outcome through result.
 */
package com.unicom.open.service.openmobile;

public interface OpenMobileCallback
{
  public void result(Boolean success);
}
