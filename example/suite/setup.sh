#!/bin/sh
# The launcher of a condensed example suite: starts the installer beside it.
cd "`dirname "$0"`" && exec java -cp setup.jar run "$@"
