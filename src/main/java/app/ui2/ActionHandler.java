package app.ui2;

//
// Interface for delegation pattern
//
public interface ActionHandler {
}
