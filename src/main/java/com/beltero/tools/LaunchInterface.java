package com.beltero.tools;

/**
 * The type of ToolBase.launcher.
 */
public interface LaunchInterface {
}
