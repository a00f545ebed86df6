#!/usr/bin/env bash
# Unpacks each aar that Maven copied: its classes.jar goes to the classes folder, its res to
# aapt, which compiles them with src/main/res into R classes and a resource apk.
# Usage: prepare-android.sh <copied aars> <classes> <generated sources> <resource apk>
set -euo pipefail
aars=$1 classes=$2 gen=$3 apk=$4
here=$(cd "$(dirname "$0")" && pwd)
args=() packages=()
mkdir -p "$classes" "$gen"
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -M "$here/src/main/AndroidManifest.xml" -S "$here/src/main/res" "${args[@]}" \
  --auto-add-overlay --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$apk"
