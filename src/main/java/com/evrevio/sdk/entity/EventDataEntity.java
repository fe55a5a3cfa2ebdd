package com.evrevio.sdk.entity;

/**
 * A custom event of the game; recorded with its public fields.
 */
public class EventDataEntity {
}
