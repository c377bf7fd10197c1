#!/bin/sh
#
# Helper process of NativeObjectImpl on Unix. It prints the magic line and the protocol
# version, then answers one request line at a time: a function name followed by its arguments,
# each in double quotes. The reply is one line on standard output, or ERROR there with the
# reason on standard error. "stop" ends the process.
#
# Functions: getFileOwner "file" prints the owner of the file; setFileOwner "file" "owner"
# makes owner the owner of the file and prints it; getFileOwnerGroup and setFileOwnerGroup do
# the same for the file's group.

echo 829498192872947
echo 1

while IFS= read -r line; do
	fn=${line%% *}
	rest=${line#"$fn"}
	set --
	out=
	while :; do
		rest=${rest#"${rest%%[! ]*}"}
		case $rest in
		\"*)
			rest=${rest#\"}
			arg=${rest%%\"*}
			rest=${rest#"$arg"}
			rest=${rest#\"}
			set -- "$@" "$arg"
			;;
		*)
			break
			;;
		esac
	done

	case $fn in
	stop)
		exit 0
		;;
	getFileOwner)
		if [ $# -eq 1 ] && out=$(stat -c %U -- "$1" 2>&1); then
			echo "$out"
		else
			echo ERROR
			echo "getFileOwner: ${out:-one argument expected}" >&2
		fi
		;;
	setFileOwner)
		if [ $# -eq 2 ] && out=$(chown -- "$2" "$1" 2>&1); then
			echo "$2"
		else
			echo ERROR
			echo "setFileOwner: ${out:-two arguments expected}" >&2
		fi
		;;
	getFileOwnerGroup)
		if [ $# -eq 1 ] && out=$(stat -c %G -- "$1" 2>&1); then
			echo "$out"
		else
			echo ERROR
			echo "getFileOwnerGroup: ${out:-one argument expected}" >&2
		fi
		;;
	setFileOwnerGroup)
		if [ $# -eq 2 ] && out=$(chgrp -- "$2" "$1" 2>&1); then
			echo "$2"
		else
			echo ERROR
			echo "setFileOwnerGroup: ${out:-two arguments expected}" >&2
		fi
		;;
	*)
		echo ERROR
		echo "unknown function: $fn" >&2
		;;
	esac
done
