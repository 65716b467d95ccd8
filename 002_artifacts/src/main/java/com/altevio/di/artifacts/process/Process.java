package com.altevio.di.artifacts.process;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

/**
 * The root of a process artifact: its sessions, the types of its steps, its custom components
 * with their options, and the layout of its palette. Unset parts are left out when written.
 */
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class Process {
    /**
     * Every part stays null until it is set, and its getter then returns null. With NON_NULL, such
     * a part is left out of the JSON rather than written as null.
     */
    private List<Session> sessions;
    private List<StepType> stepTypes;
    private List<ComponentType> componentTypes;
    private List<ComponentOption> componentOptions;
    private PaletteData paletteData;

    /**
     * Default Constructor
     */
    public Process() {
        super();
    }

    public List<Session> getSessions() {
        return sessions;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this object.
     */
    public void setSessions(List<Session> sessions) {
        this.sessions = sessions;
    }

    public List<StepType> getStepTypes() {
        return stepTypes;
    }

    public void setStepTypes(List<StepType> stepTypes) {
        this.stepTypes = stepTypes;
    }

    public List<ComponentType> getComponentTypes() {
        return componentTypes;
    }

    public void setComponentTypes(List<ComponentType> componentTypes) {
        this.componentTypes = componentTypes;
    }

    public List<ComponentOption> getComponentOptions() {
        return componentOptions;
    }

    public void setComponentOptions(List<ComponentOption> componentOptions) {
        this.componentOptions = componentOptions;
    }

    public PaletteData getPaletteData() {
        return paletteData;
    }

    public void setPaletteData(PaletteData paletteData) {
        this.paletteData = paletteData;
    }
}
