package dev.lanralix.sync.action;

/** What was sent for one requested action: its encoded size and the fragments it took. */
public record ActionSubmission(int bytes, int fragments) {}
