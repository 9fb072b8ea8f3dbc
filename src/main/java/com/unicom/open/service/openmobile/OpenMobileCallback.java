package com.unicom.open.service.openmobile;

public abstract interface OpenMobileCallback
{
  public abstract void result(Boolean success);
}
