#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and makes the R classes with Debian's aapt.
# Called by Maven in generate-sources with the build directory as its argument.
set -euo pipefail
cd "$(dirname "$0")/.."
out=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk
res_args=()
packages=com.selmero.core:com.lansarex.yl_topon

unpack() { # $1 = aar folder, $2 = classes folder
    local dir=$1 classes=$2 aar name
    mkdir -p "$classes"
    for aar in "$dir"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        rm -rf "$out/aar-x/$name"
        mkdir -p "$out/aar-x/$name"
        unzip -qo "$aar" -d "$out/aar-x/$name"
        for jar in "$out/aar-x/$name"/classes.jar "$out/aar-x/$name"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
        done
        if [ -d "$out/aar-x/$name/res" ]; then
            # aapt 1 does not take <id name="x"/>
            { grep -rl '<id name=' "$out/aar-x/$name/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"[^/]*/>#<item name="\1" type="id"/>#g'
            res_args+=(-S "$out/aar-x/$name/res")
        fi
        packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/aar-x/$name/AndroidManifest.xml" | head -1)"
    done
}

unpack "$out/aar/main" "$out/classes"
unpack "$out/aar/test" "$out/test-classes"

mkdir -p "$out/generated-sources/aapt"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" \
    --extra-packages "$packages" \
    -J "$out/generated-sources/aapt" -F "$out/resources.ap_"
