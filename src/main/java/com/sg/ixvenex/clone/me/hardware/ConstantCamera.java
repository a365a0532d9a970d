package com.sg.ixvenex.clone.me.hardware;

/**
 * Root of the camera class chain.
 */
abstract class ConstantCamera {
}
